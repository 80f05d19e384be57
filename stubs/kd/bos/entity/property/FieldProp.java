// Host platform stand-in: a field of a form file, its type and default.
package kd.bos.entity.property;

public class FieldProp {

    private String name;
    private String type;
    private Object defaultValue;

    public String getName() {
        return name;
    }

    public Object getDefaultValue() {
        return convert(defaultValue);
    }

    public Object convert(Object value) {
        if ("boolean".equals(type)) {
            return Boolean.valueOf(String.valueOf(value));
        }
        return value == null ? null : String.valueOf(value);
    }
}
