/*
 * Marks or clears the fields of a log fields map on a bill page; a change bill's rows are found
 * by sourceentryid.
 */
package kd.mpscmm.msbd.changemodel.business.helper;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;

/**
 * 变更字段标记
 */
public class ChangeContentHelper {

    private static final String MARK_COLOR = "#FF0000";
    private static final String PLAIN_COLOR = "#000000";

    /**
     * Rows of the shown bill are matched on their own id, so each log row id must be that bill's
     * entry id.
     */
    public static void markChangeField(IFormView view, Map<String, Map<String, List<String>>> logFieldsMap) {
        setColor(view, logFieldsMap, "id", MARK_COLOR);
    }

    /**
     * On a change bill, rows are matched by sourceentryid, so a log keyed by source row 2002
     * colours the change bill row that copies row 2002.
     */
    public static void markChangeField4XBill(IFormView view, Map<String, Map<String, List<String>>> logFieldsMap) {
        setColor(view, logFieldsMap, "sourceentryid", MARK_COLOR);
    }

    public static void clearChangeFieldMark(IFormView view, Map<String, Map<String, List<String>>> logFieldsMap) {
        setColor(view, logFieldsMap, "id", PLAIN_COLOR);
    }

    public static void clearChangeFieldMark4XBill(IFormView view, Map<String, Map<String, List<String>>> logFieldsMap) {
        setColor(view, logFieldsMap, "sourceentryid", PLAIN_COLOR);
    }

    /**
     * Walks every entry key and row id of the map and sends one colour call per field key. Header
     * fields go out with no entry and row -1. Entry fields go out on every row whose rowIdKey
     * value, as text, equals the map's row id.
     */
    private static void setColor(IFormView view, Map<String, Map<String, List<String>>> logFieldsMap, String rowIdKey, String color) {
        DynamicObject bill = view.getModel().getDataEntity(true);
        logFieldsMap.forEach((entryKey, rowFieldsMap) -> rowFieldsMap.forEach((rowId, fieldKeys) -> {
            if (XlogHelper.HEAD.equals(entryKey)) {
                fieldKeys.forEach(fieldKey -> view.setFieldColor(null, -1, fieldKey, color));
                // This return leaves only the current row id's lambda, so the walk goes on with
                // the next one.
                return;
            }
            List<?> rows = (List<?>) bill.get(entryKey);
            for (int i = 0; i < rows.size(); i++) {
                // Ids are compared as text through String.valueOf, so a Long 2002 matches the map
                // key "2002". A row id that matches no row colours nothing.
                if (rowId.equals(String.valueOf(((DynamicObject) rows.get(i)).get(rowIdKey)))) {
                    // The index is copied into an effectively final local so the inner lambda can
                    // capture it.
                    int row = i;
                    fieldKeys.forEach(fieldKey -> view.setFieldColor(entryKey, row, fieldKey, color));
                }
            }
        }));
    }
}
