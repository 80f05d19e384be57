/*
 * Shared checks of the module. isRealChanged treats null and blank text as the same value and
 * compares numbers by value, so 1 and 1.00 are no change.
 */
package kd.mpscmm.msbd.common.utils;

import java.math.BigDecimal;
import java.util.Objects;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.ChangeData;

/**
 * 通用工具
 */
public class CommonUtils {

    public static boolean isRealChanged(ChangeData changeData) {
        Object oldValue = blankToNull(changeData.getOldValue());
        Object newValue = blankToNull(changeData.getNewValue());
        if (oldValue instanceof Number && newValue instanceof Number) {
            return new BigDecimal(oldValue.toString()).compareTo(new BigDecimal(newValue.toString())) != 0;
        }
        return !Objects.equals(oldValue, newValue);
    }

    private static Object blankToNull(Object value) {
        return value instanceof String && StringUtils.isBlank((String) value) ? null : value;
    }
}
