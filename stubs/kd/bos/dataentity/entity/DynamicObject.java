// Host platform stand-in: a bill or entry row, its values by key; entries are lists of rows.
package kd.bos.dataentity.entity;

import java.util.HashMap;

public class DynamicObject extends HashMap<String, Object> {

    private final DynamicObjectType type;

    public DynamicObject(String entityName) {
        this.type = new DynamicObjectType(entityName);
    }

    public Object getPkValue() {
        return get("id");
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }
}
