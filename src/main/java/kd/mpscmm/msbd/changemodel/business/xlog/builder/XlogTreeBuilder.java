/*
 * Builds a bill's change tree: root (the bill id), versions newest first, changed rows, then a
 * leaf per changed field, "name: old → new", whose children stay null.
 */
package kd.mpscmm.msbd.changemodel.business.xlog.builder;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.tree.TreeNode;
import kd.mpscmm.msbd.changemodel.business.helper.XlogHelper;

/**
 * 变更日志树
 */
public class XlogTreeBuilder {

    private static final String PROJECT = "mpscmm-msbd-changemodel";

    private final Long billId;
    /**
     * Entry row id, as text, to its row number from 1, which is shown in the row node's text, as
     * XlogHelper.getEntryIdSeqMap builds it.
     */
    private final Map<String, Integer> rowIdSeqMap;
    private final String xlogEntity;

    public XlogTreeBuilder(Long billId, String entityName, Map<String, Integer> rowIdSeqMap, String xlogEntity) {
        this.billId = billId;
        this.rowIdSeqMap = rowIdSeqMap;
        this.xlogEntity = xlogEntity;
    }

    public TreeNode buildAllVerTree() {
        return build(Boolean.TRUE);
    }

    public TreeNode buildLastestVerTree() {
        return build(Boolean.FALSE);
    }

    /**
     * Each node id extends its parent's id, so ids are unique within one bill: bill 1001, version
     * 2 is 1001_2, its billentry row 2002 is 1001_2_billentry_2002, and field qty there is
     * 1001_2_billentry_2002_qty.
     */
    private TreeNode build(Boolean allVersions) {
        TreeNode root = new TreeNode(String.valueOf(billId), ResManager.loadKDString("变更记录", "XlogTreeBuilder_0", PROJECT));
        Map<String, TreeNode> nodes = new HashMap<>();
        // queryLogs returns the newest version first, so version nodes are added newest first, and
        // rows and fields keep log order within each version.
        for (DynamicObject log : XlogHelper.queryLogs(billId, xlogEntity, allVersions)) {
            int version = ((Number) log.get("srcbillversion")).intValue();
            // The text runs from the logged version to the next one: a log of version 1 gives a
            // node reading from 1 to 2.
            TreeNode verNode = getChild(nodes, root, root.getId() + "_" + version, String.format(
                    ResManager.loadKDString("第%1$s版→第%2$s版", "XlogTreeBuilder_1", PROJECT), version, version + 1));
            String entryKey = (String) log.get("entrykey");
            TreeNode rowNode;
            if (StringUtils.isBlank(entryKey)) {
                rowNode = getChild(nodes, verNode, verNode.getId() + "_" + XlogHelper.HEAD,
                        ResManager.loadKDString("表头", "XlogTreeBuilder_2", PROJECT));
            } else {
                // A row id that is not in rowIdSeqMap shows as null in the row text.
                String rowId = String.valueOf(log.get("entryid"));
                rowNode = getChild(nodes, verNode, verNode.getId() + "_" + entryKey + "_" + rowId, String.format(
                        ResManager.loadKDString("%1$s第%2$s行", "XlogTreeBuilder_3", PROJECT), entryKey, rowIdSeqMap.get(rowId)));
            }
            // Leaves are made directly, not through getChild, so they never enter the map and
            // their children stay null.
            rowNode.addChild(new TreeNode(rowNode.getId() + "_" + log.get("fieldkey"), String.format("%1$s: %2$s → %3$s",
                    log.get("fieldname"), log.get("oldvalue"), log.get("newvalue"))));
        }
        return root;
    }

    /** The node with this id, added under parent when it is new. */
    private static TreeNode getChild(Map<String, TreeNode> nodes, TreeNode parent, String id, String text) {
        // computeIfAbsent hangs a node under its parent only the first time its id is seen, so
        // later logs of the same version or row reuse that node.
        return nodes.computeIfAbsent(id, key -> {
            TreeNode node = new TreeNode(key, text);
            parent.addChild(node);
            return node;
        });
    }
}
