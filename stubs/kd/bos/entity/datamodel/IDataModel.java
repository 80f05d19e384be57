// Host platform stand-in: a page's data, converted to its fields' types on setValue.
package kd.bos.entity.datamodel;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * This stub is a class, while the platform's IDataModel is an interface that a page's model
 * implements.
 */
public class IDataModel {

    private final DynamicObject dataEntity;
    private final Map<String, FieldProp> fields;
    private final List<AbstractFormPlugin> plugins;

    public IDataModel(DynamicObject dataEntity, Map<String, FieldProp> fields, List<AbstractFormPlugin> plugins) {
        this.dataEntity = dataEntity;
        this.fields = fields;
        this.plugins = plugins;
        fields.values().forEach(field -> dataEntity.put(field.getName(), field.getDefaultValue()));
    }

    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    /** Stores the value as the field's type and raises propertyChanged when it really changes. */
    public void setValue(String key, Object value) {
        FieldProp field = fields.get(key);
        Object newValue = field.convert(value);
        Object oldValue = dataEntity.put(key, newValue);
        if (!Objects.equals(oldValue, newValue)) {
            PropertyChangedArgs args = new PropertyChangedArgs(field, new ChangeData(oldValue, newValue));
            plugins.forEach(plugin -> plugin.propertyChanged(args));
        }
    }
}
