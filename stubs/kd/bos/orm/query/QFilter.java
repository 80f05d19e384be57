// Host platform stand-in: a query filter; this host compares with "=" alone.
package kd.bos.orm.query;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        if (!"=".equals(cp)) {
            throw new UnsupportedOperationException(cp);
        }
        this.property = property;
        this.value = value;
    }

    /** Values are compared as text, so 1001 matches "1001". */
    public boolean test(DynamicObject row) {
        return String.valueOf(value).equals(String.valueOf(row.get(property)));
    }
}
