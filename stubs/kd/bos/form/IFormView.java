// Host platform stand-in: an open page, its model, controls and page cache; what a browser is sent is recorded in SENT.
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class IFormView {

    public static final Map<String, IFormView> PAGES = new HashMap<>();
    /** The lines a browser would have been sent, in order. */
    public static final List<String> SENT = new ArrayList<>();

    private final String pageId;
    private final FormShowParameter formShowParameter;
    private final IDataModel model;
    private final Map<String, Control> controls;
    private final List<AbstractFormPlugin> plugins;
    private final Map<String, String> pageCache = new HashMap<>();
    /** Changes made on this page that are not sent yet. */
    private final List<String> pending = new ArrayList<>();

    public IFormView(String pageId, FormShowParameter formShowParameter, IDataModel model,
                     Map<String, Control> controls, List<AbstractFormPlugin> plugins) {
        this.pageId = pageId;
        this.formShowParameter = formShowParameter;
        this.model = model;
        this.controls = controls;
        this.plugins = plugins;
        PAGES.put(pageId, this);
    }

    public String getPageId() {
        return pageId;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public IDataModel getModel() {
        return model;
    }

    public Map<String, String> getPageCache() {
        return pageCache;
    }

    public IFormView getViewNoPlugin(String pageId) {
        return PAGES.get(pageId);
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    /** Colours a header field (entryKey null) or the cell of an entry's row (from 0). */
    public void setFieldColor(String entryKey, int row, String fieldKey, String color) {
        pending.add((entryKey == null ? "field " : "cell " + entryKey + "[" + row + "].") + fieldKey + " color " + color);
    }

    public void cacheFormShowParameter() {
        pageCache.put("formShowParameter", SerializationUtils.toJsonString(formShowParameter));
    }

    /** Sends the page's pending changes to the browser. */
    public void sendFormAction(IFormView view) {
        SENT.addAll(view.pending);
        view.pending.clear();
        SENT.add("send page " + view.pageId);
    }

    public void close() {
        plugins.forEach(plugin -> plugin.beforeClosed(new BeforeClosedEvent(this)));
        PAGES.remove(pageId);
    }
}
