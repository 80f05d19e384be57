package kd.mpscmm.msbd.changemodel.business.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.msbd.changemodel.common.consts.ChangeModelConst;

/**
 * 变更日志: one row per changed field, entrykey and entryid blank for the header.
 */
public class XlogHelper {

    /** The key that the header's fields stand under in a log fields map, with "" as row id. */
    public static final String HEAD = "billhead";

    /** The bill's log rows, latest version first; only the latest version unless allVersions is TRUE. */
    public static List<DynamicObject> queryLogs(Long billId, String xlogEntity, Boolean allVersions) {
        List<DynamicObject> logs = QueryServiceHelper.query(xlogEntity, new QFilter[]{
                new QFilter(ChangeModelConst.SRCBILLID, "=", billId)}, "srcbillversion desc");
        if (!Boolean.TRUE.equals(allVersions) && !logs.isEmpty()) {
            Object latest = logs.get(0).get("srcbillversion");
            logs.removeIf(log -> !latest.equals(log.get("srcbillversion")));
        }
        return logs;
    }

    public static Map<String, Object> getLatestVersion(Long billId, String xlogEntity) {
        List<DynamicObject> logs = queryLogs(billId, xlogEntity, Boolean.FALSE);
        Map<String, Object> latestVersion = new HashMap<>();
        latestVersion.put("srcbillversion", logs.isEmpty() ? 0 : ((Number) logs.get(0).get("srcbillversion")).intValue());
        return latestVersion;
    }

    /** Entry key (HEAD for the header), then row id, then the changed field keys. */
    public static Map<String, Map<String, List<String>>> getLogFieldsMap(Long billId, String xlogEntity, Boolean allVersions) {
        Map<String, Map<String, List<String>>> logFieldsMap = new LinkedHashMap<>();
        for (DynamicObject log : queryLogs(billId, xlogEntity, allVersions)) {
            String entryKey = (String) log.get("entrykey");
            boolean head = StringUtils.isBlank(entryKey);
            logFieldsMap.computeIfAbsent(head ? HEAD : entryKey, key -> new LinkedHashMap<>())
                    .computeIfAbsent(head ? "" : String.valueOf(log.get("entryid")), key -> new ArrayList<>())
                    .add((String) log.get("fieldkey"));
        }
        return logFieldsMap;
    }

    public static Map<String, Integer> getEntryIdSeqMap(DynamicObject bill) {
        return getSeqMap(bill, "id");
    }

    public static Map<String, Integer> getEntryIdSeqMap4XBill(DynamicObject bill) {
        return getSeqMap(bill, "sourceentryid");
    }

    /** Each entry row's idKey value, as text, to its row number from 1. */
    private static Map<String, Integer> getSeqMap(DynamicObject bill, String idKey) {
        Map<String, Integer> rowIdSeqMap = new HashMap<>();
        for (Object value : bill.values()) {
            if (value instanceof List) {
                List<?> rows = (List<?>) value;
                for (int i = 0; i < rows.size(); i++) {
                    rowIdSeqMap.put(String.valueOf(((DynamicObject) rows.get(i)).get(idKey)), i + 1);
                }
            }
        }
        return rowIdSeqMap;
    }
}
