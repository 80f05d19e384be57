/*
 * Reads the change-model settings (plat_changemodel). getXlogEntityId takes either a source bill's
 * entity or its change bill's entity and returns the change-log entity of the enabled setting.
 */
package kd.mpscmm.msbd.changemodel.business.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.msbd.changemodel.common.consts.ChangeModelConst;

/**
 * 变更模型参数
 */
public class ChangeModelHelper {

    public static String getXlogEntityId(String entityId) {
        for (String billKey : new String[]{ChangeModelConst.SRCBILL, ChangeModelConst.XBILL}) {
            List<DynamicObject> settings = QueryServiceHelper.query(ChangeModelConst.PLAT_CHANGEMODEL, new QFilter[]{
                    new QFilter(billKey, "=", entityId), new QFilter(ChangeModelConst.ENABLE, "=", Boolean.TRUE)}, null);
            if (!settings.isEmpty()) {
                return (String) settings.get(0).get(ChangeModelConst.XBILLLOG);
            }
        }
        return null;
    }
}
