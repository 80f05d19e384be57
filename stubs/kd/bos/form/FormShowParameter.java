// Host platform stand-in: how a page was opened, its custom params and form config.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

public class FormShowParameter {

    private final Map<String, Object> customParams = new HashMap<>();
    private final FormConfig formConfig = new FormConfig();

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public FormConfig getFormConfig() {
        return formConfig;
    }
}
