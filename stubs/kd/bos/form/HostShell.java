// Host platform stand-in: the shell that opens a bill page and the change-content form beside it.
package kd.bos.form;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.plugin.Plugin;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class HostShell {

    private static class FormFile {
        List<FieldProp> fields;
        Map<String, String> controls;
        String plugin;
    }

    /** Args: data file, bill entity, bill id [, content_type]; then commands on standard input. */
    public static void main(String[] args) throws Exception {
        IFormView view = open(args[0], args[1], args[2], args.length > 3 ? args[3] : null);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            run(view, line.trim());
            print();
            if ("close".equals(line.trim())) {
                return;
            }
        }
    }

    private static void print() {
        IFormView.SENT.forEach(System.out::println);
        IFormView.SENT.clear();
    }

    /** Runs one command on the change-content page. */
    public static void run(IFormView view, String line) {
        String[] command = line.split(" ", 2);
        switch (command[0]) {
            case "allversion" -> view.getModel().setValue("isallversion", !Boolean.TRUE.equals(view.getModel().getValue("isallversion")));
            case "search" -> view.<Search>getControl("treesearch").enter(command.length > 1 ? command[1] : "");
            case "refresh", "expand", "collapse" -> view.getControl(command[0]).click();
            case "close" -> view.close();
        }
    }

    /** Fills the store from the data file, opens the bill's page and shows the change-content form beside it. */
    public static IFormView open(String dataFile, String entity, String billId, String contentType) throws Exception {
        Map<?, ?> data = SerializationUtils.fromJsonString(Files.readString(Path.of(dataFile)), Map.class);
        QueryServiceHelper.STORE.clear();
        IFormView.PAGES.clear();
        IFormView.SENT.clear();
        ((Map<?, ?>) data.get("store")).forEach((name, rows) -> QueryServiceHelper.STORE.put((String) name, toRows((String) name, rows)));
        DynamicObject bill = QueryServiceHelper.query(entity, new QFilter[]{new QFilter("id", "=", billId)}, null).get(0);
        FormShowParameter billParameter = new FormShowParameter();
        for (Object className : (List<?>) ((Map<?, ?>) data.get("plugins")).get(entity)) {
            billParameter.getFormConfig().getPlugins().add(new Plugin((String) className));
        }
        IFormView billView = new IFormView(entity + ":" + billId, billParameter,
                new IDataModel(bill, Map.of(), List.of()), Map.of(), List.of());
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCustomParam("parentPageId", billView.getPageId());
        parameter.setCustomParam("content_type", contentType);
        return show("changecontent", parameter);
    }

    /** Rows of an entity; a list inside a row is an entry, named by its key. */
    private static List<DynamicObject> toRows(String entityName, Object rows) {
        List<DynamicObject> list = new ArrayList<>();
        for (Object row : (List<?>) rows) {
            DynamicObject object = new DynamicObject(entityName);
            ((Map<?, ?>) row).forEach((key, value) -> object.put((String) key, value instanceof List ? toRows((String) key, value) : value));
            list.add(object);
        }
        return list;
    }

    private static IFormView show(String formName, FormShowParameter parameter) throws IOException, ReflectiveOperationException {
        FormFile form;
        try (InputStream in = HostShell.class.getResourceAsStream("/" + formName + ".json")) {
            form = SerializationUtils.fromJsonString(new String(in.readAllBytes(), StandardCharsets.UTF_8), FormFile.class);
        }
        Map<String, FieldProp> fields = new HashMap<>();
        form.fields.forEach(field -> fields.put(field.getName(), field));
        Map<String, Control> controls = new HashMap<>();
        form.controls.forEach((key, type) -> controls.put(key, switch (type) {
            case "treeview" -> new TreeView(key);
            case "search" -> new Search(key);
            case "label" -> new Label(key);
            default -> new Control(key);
        }));
        List<AbstractFormPlugin> plugins = new ArrayList<>();
        IFormView view = new IFormView(formName + ":" + parameter.getCustomParam("parentPageId"), parameter,
                new IDataModel(new DynamicObject(formName), fields, plugins), controls, plugins);
        // Each form here gets the single plugin class named in its file, built with its
        // no-argument constructor; the platform runs every plugin that a form's config lists.
        AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(form.plugin).getDeclaredConstructor().newInstance();
        plugin.setView(view);
        plugins.add(plugin);
        // Only registerListener and beforeBindData are raised when a form is shown here, while the
        // platform goes on with later events such as afterBindData, which no plugin ever receives
        // from this shell.
        plugin.registerListener(new EventObject(view));
        plugin.beforeBindData(new EventObject(view));
        return view;
    }
}
