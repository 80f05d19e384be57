// Host platform stand-in: queries on the rows kept in memory per entity.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static final Map<String, List<DynamicObject>> STORE = new HashMap<>();

    /** The rows that pass every filter, sorted by orderBy ("key [desc]"; null keeps the stored order). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<DynamicObject> query(String entityName, QFilter[] filters, String orderBy) {
        List<DynamicObject> rows = new ArrayList<>(STORE.getOrDefault(entityName, List.of()));
        rows.removeIf(row -> !Arrays.stream(filters).allMatch(filter -> filter.test(row)));
        if (orderBy != null) {
            String[] words = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> order = Comparator.comparing(row -> (Comparable) row.get(words[0]),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            rows.sort(words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? order.reversed() : order);
        }
        return rows;
    }
}
