/*
 * Shows the change log of the bill open in a parent page as a tree and highlights the changed
 * fields on that parent. beforeBindData stores the bill id and entity name, taken from the
 * source-bill fields when content_type is "xbill" and otherwise from the parent bill itself, then
 * calls initTreeView. That method builds either the all-version tree or the latest-change tree,
 * marks the parent's fields and caches the tree as JSON in the page cache. search, expand and
 * collapse read that cached JSON back, so they do nothing until a tree has been stored, and on
 * close the marks are cleared and the parent refreshed.
 */
package kd.mpscmm.msbd.changemodel.formplugin;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.plugin.Plugin;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.mpscmm.msbd.business.helper.TreeNodeHelper;
import kd.mpscmm.msbd.changemodel.business.helper.ChangeContentHelper;
import kd.mpscmm.msbd.changemodel.business.helper.ChangeModelHelper;
import kd.mpscmm.msbd.changemodel.business.helper.XlogHelper;
import kd.mpscmm.msbd.changemodel.business.xlog.builder.XlogTreeBuilder;
import kd.mpscmm.msbd.common.utils.CommonUtils;

/**
 * 单据变更内容插件
 */
public class ChangeContentPlugin extends AbstractFormPlugin implements TreeNodeClickListener, SearchEnterListener {


    /**
     * Registers click for the refresh, expand and collapse keys that the switch in click handles,
     * plus the tree listener and the Enter listener that drives search.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("collapse");
        this.addClickListeners("refresh");
        this.addClickListeners("expand");
        TreeView treeView = this.getView().getControl("changetreeview");
        treeView.addTreeNodeClickListener(this);
        Search search = this.getControl("treesearch");
        search.addEnterListener(this);
    }

    /**
     * Fills billpkid and billname before binding, then builds the tree; if getViewNoPlugin returns
     * null for parentPageId, nothing is set and no tree is built.
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        String parentPageId = (String) this.getView().getFormShowParameter().getCustomParam("parentPageId");
        IFormView parentView = this.getView().getViewNoPlugin(parentPageId);
        if (parentView == null) {
            return;
        }
        DynamicObject bill = parentView.getModel().getDataEntity(true);
        String contentType = (String) this.getView().getFormShowParameter().getCustomParam("content_type");
        // For an xbill the tree is about the source bill, so the id and entity come from the
        // parent's sourcebillid and sourcebillentity fields rather than from the parent's own key
        // and type.
        if("xbill".equals(contentType)){
            this.getModel().setValue("billpkid", bill.get("sourcebillid"));
            this.getModel().setValue("billname", bill.get("sourcebillentity"));
        }else{
            this.getModel().setValue("billpkid", bill.getPkValue());
            this.getModel().setValue("billname", bill.getDataEntityType().getName());

        }

        this.initTreeView();
    }

    /**
     * Rebuilds the tree when isallversion really changes, switching between the all-version and
     * latest-change views; changes that CommonUtils.isRealChanged rejects are ignored.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String fieldName = e.getProperty().getName();
        ChangeData[] valueSet = e.getChangeSet();
        for(int i = 0; i < valueSet.length; ++i) {
            if (CommonUtils.isRealChanged(valueSet[i])) {
                switch(fieldName) {
                    //版本切换更新
                    case "isallversion" :
                        this.initTreeView();
                        break;
                }
            }
        }

    }

    /**
     * Steps through matches on repeated Enter with the same text: the position is kept in the page
     * cache per text, so three matches are focused as 0, 1, 2, then 0 again. Blank text, a missing
     * tree control or no cached tree do nothing.
     */
    @Override
    public void search(SearchEnterEvent e) {
        String text = e.getText();
        if (StringUtils.isNotBlank(text)) {
            TreeView treeView = this.getView().getControl("changetreeview");
            if (treeView != null) {
                // Searches the copy cached by initTreeView, not the live control.
                String rootCache = this.getPageCache().get(this.getView().getPageId() + "_treeNodes");
                if (rootCache == null) {
                    return;
                }

                TreeNode root = SerializationUtils.fromJsonString(rootCache, TreeNode.class);
                if (root == null) {
                    return;
                }

                List allMatchedNodes = TreeNodeHelper.findNodesByText(root, text);
                if (allMatchedNodes != null && allMatchedNodes.size() > 0) {
                    int index;
                    String preIndexCache = this.getPageCache().get(this.getView().getPageId() + "_preNodeIndex_" + text);
                    if (StringUtils.isBlank(preIndexCache)) {
                        index = 0;
                    } else {
                        // The cached index is advanced and reduced modulo the current match count,
                        // so an index left from a larger earlier tree still lands in range; a
                        // cached 4 with 3 matches gives 5 % 3 = 2.
                        index = Integer.parseInt(preIndexCache);
                        ++index;
                        index = index % allMatchedNodes.size();
                    }

                    // Saved before the null check below, so the next Enter moves on even if this
                    // entry is null.
                    this.getPageCache().put(this.getView().getPageId() + "_preNodeIndex_" + text, String.valueOf(index));
                    Object matchedNode = allMatchedNodes.get(index);
                    if (matchedNode == null) {
                        return;
                    }
                    // The helper returns a raw list, so the match is round-tripped through JSON to
                    // get a typed TreeNode.
                    TreeNode curNode = SerializationUtils.fromJsonString(SerializationUtils.toJsonString(matchedNode), TreeNode.class);

                    // A match with children has its children revealed; a leaf is revealed itself;
                    // either way the match is then focused. A non-null but empty children list
                    // reveals nothing.
                    if (curNode.getChildren() != null) {
                        for (TreeNode child : curNode.getChildren()) {
                            treeView.showNode(child.getId());
                        }
                    } else {
                        treeView.showNode(curNode.getId());
                    }
                    treeView.focusNode(curNode);
                }
            }
        }
    }

    /**
     * refresh rebuilds the tree; expand and collapse work from the cached tree JSON and return
     * silently if the control or the cache is missing.
     */
    @Override
    public void click(EventObject e) {
        Control control = (Control)e.getSource();
        String key = control.getKey();
        TreeView treeView = this.getView().getControl("changetreeview");
        TreeNode root;
        List allNodes;
        String rootStr;
        switch(key) {
            case "refresh":
                this.initTreeView();
                break;
            case "expand":
                if (treeView == null) {
                    return;
                }

                rootStr = this.getPageCache().get(this.getView().getPageId() + "_treeNodes");
                if (rootStr == null) {
                    return;
                }

                root = SerializationUtils.fromJsonString(rootStr, TreeNode.class);
                if (root == null) {
                    return;
                }

                // The whole tree is expanded by passing each leaf id to showNode.
                allNodes = TreeNodeHelper.getLeafNodes(root);
                for (Object node : allNodes) {
                    TreeNode treeNode = (TreeNode)node;
                    treeView.showNode(treeNode.getId());
                }
                break;
            case "collapse":
                if (treeView == null) {
                    return;
                }

                rootStr = this.getPageCache().get(this.getView().getPageId() + "_treeNodes");
                if (rootStr == null) {
                    return;
                }
                root = SerializationUtils.fromJsonString(rootStr, TreeNode.class);
                if (root == null) {
                    return;
                }

                allNodes = TreeNodeHelper.getAllNodes(root);
                for (Object node : allNodes) {
                    TreeNode treeNode = (TreeNode)node;
                    // The root is skipped, so collapsing keeps the top level open instead of
                    // folding the tree into one node.
                    if (!root.getId().equals(treeNode.getId())) {
                        treeView.collapse(treeNode.getId());
                    }
                }
                break;
        }
    }

    /**
     * Clears the field marks on the parent before this form closes and removes the content plugin
     * entry from the parent's form configuration.
     */
    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        String parentPageId = (String) this.getView().getFormShowParameter().getCustomParam("parentPageId");
        IFormView parentView = this.getView().getViewNoPlugin(parentPageId);
        if (parentView == null) {
            return;
        }
        //获取版本信息
        String entityId = parentView.getModel().getDataEntity(true).getDataEntityType().getName();
        String xlogEntityId = ChangeModelHelper.getXlogEntityId(entityId);
        // The same isallversion flag that chose the marks in initTreeView chooses the log map
        // here, so the fields cleared are the ones that were marked: TRUE gives the full history,
        // FALSE the latest change.
        Boolean isAllVersion = (Boolean) this.getModel().getValue("isallversion");
        String srcBillId = (String)this.getModel().getValue("billpkid");
        // Without a stored bill id there is nothing to look up; this return also skips removing
        // the plugin and refreshing the parent.
        if(StringUtils.isBlank(srcBillId)){
            return;
        }
        Map<String, Map<String, List<String>>> logFieldsMap = XlogHelper.getLogFieldsMap(Long.valueOf(srcBillId), xlogEntityId, isAllVersion);
        String contentType = (String) this.getView().getFormShowParameter().getCustomParam("content_type");
        if("xbill".equals(contentType)){
            ChangeContentHelper.clearChangeFieldMark4XBill(parentView, logFieldsMap);
        }else{
            ChangeContentHelper.clearChangeFieldMark(parentView, logFieldsMap);
        }

        // Removing the entry with this class name and re-caching the show parameter keeps the
        // stored configuration without it; sendFormAction then pushes the parent's changes to the
        // client.
        List<Plugin> plugins = parentView.getFormShowParameter().getFormConfig().getPlugins();
        plugins.removeIf(plugin -> "kd.bos.ext.scmc.changemodel.plugin.ChangeContentPlugin".equals(plugin.getClassName()));
        parentView.cacheFormShowParameter();
        this.getView().sendFormAction(parentView);
    }


    /**
     * Builds the tree from the change log and marks the changed fields on the parent. The parent
     * bill is read again on every call, the earlier node is removed, and the method returns
     * without adding a tree if the parent view, its bill or rowIdSeqMap is null.
     */
    private void initTreeView() {
        Boolean isAllVer = (Boolean)this.getModel().getValue("isallversion");

        String parentPageId = (String)this.getView().getFormShowParameter().getCustomParam("parentPageId");
        IFormView parentView = this.getView().getViewNoPlugin(parentPageId);
        if (parentView == null) {
            return;
        }

        DynamicObject bill = parentView.getModel().getDataEntity(true);
        if (bill == null) {
            return;
        }
        String contentType = (String) this.getView().getFormShowParameter().getCustomParam("content_type");
        TreeView treeView = this.getView().getControl("changetreeview");
        String srcBillId = (String)this.getModel().getValue("billpkid");
        // The node keyed by the id stored before this call is deleted first, because that stored
        // id may be replaced just below.
        treeView.deleteNode(srcBillId);
        // Re-syncs billpkid and billname with the parent's current bill, which may now be a
        // different record; the ids are compared as strings because billpkid is held as a String.
        if("xbill".equals(contentType)){
            if (!String.valueOf(bill.get("sourcebillid")).equals(srcBillId)) {
                srcBillId = String.valueOf(bill.get("sourcebillid"));
                this.getModel().setValue("billpkid", srcBillId);
                this.getModel().setValue("billname", bill.get("sourcebillentity"));
            }
        }else{
            if (!String.valueOf(bill.getPkValue()).equals(srcBillId)) {
                srcBillId = String.valueOf(bill.getPkValue());
                this.getModel().setValue("billpkid", srcBillId);
                this.getModel().setValue("billname", bill.getDataEntityType().getName());
            }
        }


        //获取版本信息
        String entityId = bill.getDataEntityType().getName();
        // The xlog entity always comes from the parent's own entity type, for xbill too, while the
        // id comes from the branch above.
        String xlogEntityId = ChangeModelHelper.getXlogEntityId(entityId);
        Map<String, Object> latestVersion = XlogHelper.getLatestVersion(Long.valueOf(srcBillId), xlogEntityId);

        //获取日志信息
        Map<String, Map<String, List<String>>> logFieldsMap = XlogHelper.getLogFieldsMap(Long.valueOf(srcBillId), xlogEntityId, Boolean.TRUE);

        // rowIdSeqMap is computed from the parent bill with the xbill helper when needed; a null
        // map ends the rebuild after the old node was already deleted.
        Map<String, Integer> rowIdSeqMap;
        if("xbill".equals(contentType)) {
            rowIdSeqMap = XlogHelper.getEntryIdSeqMap4XBill(bill);
        }else{
            rowIdSeqMap = XlogHelper.getEntryIdSeqMap(bill);
        }
        if (rowIdSeqMap == null) {
            return;
        }
        XlogTreeBuilder builder = new XlogTreeBuilder(Long.valueOf(srcBillId), bill.getDataEntityType().getName(), rowIdSeqMap, xlogEntityId);
        // The label shows the version after the latest logged one, so a latest srcbillversion of 2
        // is displayed as version 3.
        Integer srcBillVersion = (Integer)latestVersion.get("srcbillversion");
        srcBillVersion ++;
        Label label = this.getView().getControl("versioninfo");
        label.setText(String.format(ResManager.loadKDString("版本信息(第%1$s版)",
                "ChangeContentPlugin_0", "mpscmm-msbd-changemodel"), srcBillVersion));
        TreeNode root;
        // All versions: the full tree, with marks taken from the full log map. Otherwise: the
        // latest-change tree, with marks taken from the latest-only map.
        if (Boolean.TRUE.equals(isAllVer)) {
            root = builder.buildAllVerTree();
            if("xbill".equals(contentType)){
                ChangeContentHelper.markChangeField4XBill(parentView, logFieldsMap);
            }else{
                ChangeContentHelper.markChangeField(parentView, logFieldsMap);
            }
            Label changeLable = this.getView().getControl("changelabel");
            changeLable.setText(String.format(ResManager.loadKDString("全部变更",
                    "ChangeContentPlugin_1", "mpscmm-msbd-changemodel"), srcBillVersion));
        } else {
            root = builder.buildLastestVerTree();
            // Clearing with the full map before marking removes marks left by an earlier
            // all-version view, so switching back to the latest view shows only the last change;
            // a change bill's rows are cleared by their source rows, as they were marked.
            if("xbill".equals(contentType)) {
                ChangeContentHelper.clearChangeFieldMark4XBill(parentView, logFieldsMap);
            }else{
                ChangeContentHelper.clearChangeFieldMark(parentView, logFieldsMap);
            }
            Map<String, Map<String, List<String>>> lastestLogFieldsMap = XlogHelper.getLogFieldsMap(Long.valueOf(srcBillId), xlogEntityId, Boolean.FALSE);
            if("xbill".equals(contentType)) {
                ChangeContentHelper.markChangeField4XBill(parentView, lastestLogFieldsMap);
            }else{
                ChangeContentHelper.markChangeField(parentView, lastestLogFieldsMap);
            }
            Label changeLable = this.getView().getControl("changelabel");
            changeLable.setText(String.format(ResManager.loadKDString("最近一次变更",
                    "ChangeContentPlugin_2", "mpscmm-msbd-changemodel"), srcBillVersion));
        }
        // The JSON cached here is the only tree that search, expand and collapse use.
        if (root != null) {
            treeView.addNode(root);
            treeView.expand(root.getId());
            this.getPageCache().put(this.getView().getPageId() + "_treeNodes", SerializationUtils.toJsonString(root));
        }
        // Sends the parent's pending mark changes to the client; this also runs when root is null.
        this.getView().sendFormAction(parentView);
    }

}
