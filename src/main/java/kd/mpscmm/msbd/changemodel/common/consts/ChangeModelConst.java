/*
 * Holds the string keys used across the change-model code: main page fields, the mapping and
 * plugin entries with their fields, area and validation condition keys, linked bill type and
 * write-back fields, and the save operation key. Each is a compile-time String constant, so Java
 * copies its value into every class that uses it, and changing a value needs those callers
 * rebuilt.
 */
package kd.mpscmm.msbd.changemodel.common.consts;

public class ChangeModelConst {

    //单据参数
    public static final String PLAT_CHANGEMODEL = "plat_changemodel";

    //主页面字段
    public static final String SRCBILL="srcbill";
    /**
     * XBILL and BATCHXBILL are separate keys, so code handling single and batch xbill fields must
     * pick the matching one.
     */
    public static final String XBILL="xbill";
    public static final String BATCHXBILL="batchxbill";
    public static final String CHANGETYPE="changetype";
    public static final String UPDATETYPE="updatetype";
    public static final String ENABLE = "enable";
    /**
     * The constant is NAME but its value is "mul_name", so search by value when tracing where this
     * field is read.
     */
    public static final String NAME = "mul_name";
    public static final String VALIDOPTYPE = "validoptype";
    public static final String ISNOTUPDATEVERSION="isnotupdateversion";
    public static final String XBILLLOG= "xbilllog";

    //分录-映射配置
    public static final String MAPPINGENTITY="mappingentity";
    /**
     * Source and target fields each have a companion "...name" key, giving four keys per mapping
     * row.
     */
    public static final String SOURCEFIELD="sourcefield";
    public static final String SOURCEFIELDNAME="sourcefieldname";
    public static final String TARGETFIELD="targetfield";
    public static final String TARGETFIELDNAME="targetfieldname";
    public static final String CLEARSOURCEFIELD="clearsourcefield";
    public static final String CONVERTTYPE="converttype";
    public static final String SUMTYPE="sumtype";
    public static final String FIELDFORMULA="fieldformula";
    public static final String FIELDFORMULADESC="fieldformuladesc";
    public static final String DRAWFILTER="drawfilter";
    public static final String DRAWAGAINFILTER="drawagainfilter";
    public static final String CANDISPLAY="candisplay";
    public static final String CANENABLE="canenable";
    public static final String CANWRITEBACK="canwriteback";
    public static final String CANLOG="canlog";

    //分录-插件
    public static final String PLUGINENTITY="pluginentity";
    /**
     * PLUGINENABLE ("pluginenable") is separate from the page-level ENABLE ("enable"), so the
     * entry flag and the header flag never collide.
     */
    public static final String PLUGINENABLE ="pluginenable";
    public static final String PLUGINTYPE="plugintype";
    public static final String CLASSNAME="classname";
    public static final String PLUGINJSON="pluginjson";

    /**
     * The area condition has three keys: the JSON, a "_tag" variant, and a description whose value
     * carries the "mul_" prefix that its constant name lacks.
     */
    public static final String AREAFILTER="areafilter";
    public static final String AREACONDITIONJSON="areaconditionjson";
    public static final String AREACONDITIONJSON_TAG="areaconditionjson_tag";
    public static final String AREACONDITIONDESC="mul_areaconditiondesc";

    public static final String FBASEDATAID="fbasedataid";
    public static final String CUSTOMPARAMETER_TAG="customparameter_tag";

    // 源单本端底稿
    public static final String SRC_ATTACHKEY= "srcattachkey";
    // 变更单本端底稿
    public static final String CHANGE_ATTACHKEY= "changeattachkey";
    // 独立校验单据
    public static final String VALIDENTITY= "validentity";
    // 校验条件
    public static final String VALIDCONDITIONJSON= "validconditionjson";
    public static final String VALIDCONDITIONJSON_TAG= "validconditionjson_tag";
    /**
     * These values are the bare "isenable" and "desc", without the "valid" prefix used in their
     * constant names.
     */
    public static final String VALIDISENABLE= "isenable";
    public static final String VALIDDESC= "desc";

    //分录-关联单据
    public static final String BILLTYPEENTITY = "billtypeentity";
    public static final String SRCBILLTYPE = "srcbilltype";
    public static final String PUSHTYPE = "pushtype";
    public static final String XBILLTYPE= "xbilltype";
    //操作定义
    public static final String OP_SAVE = "save";
    // 回写分录
    public static final String REVISEFIELDS = "revisefields";
    /**
     * REVISEFIELDS and REVISEFIELD differ only by the trailing s, so a typo here silently
     * addresses the other key.
     */
    public static final String REVISEFIELD = "revisefield";
    public static final String REVISEFIELDNAME = "revisefieldname";
    public static final String CANREVISE = "canrevise";
    public static final String CANREVISELOG = "canreviselog";

    public static final String SRCBILLID="srcbillid";

    /**
     * The write-back keys pair WBCONDITION with a "_tag" key, in the same pattern as the area and
     * validation conditions.
     */
    public static final String ISWRITEBACK = "iswriteback";
    public static final String WBCONDITION="wbcondition";
    public static final String WBCONDITIONJSON_TAG="wbconditionjson_tag";
}
