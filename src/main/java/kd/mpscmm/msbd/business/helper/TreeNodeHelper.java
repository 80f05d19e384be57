/*
 * Flattens a tree into a list by depth-first recursion, each node ahead of its children, then
 * filters that list down to leaves or to nodes whose text contains a given string.
 */
package kd.mpscmm.msbd.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;

/**
 * 树节点工具: nodes in tree order, a node before its children
 */
public class TreeNodeHelper {

    public static List<TreeNode> getAllNodes(TreeNode root) {
        List<TreeNode> nodes = new ArrayList<>();
        nodes.add(root);
        if (root.getChildren() != null) {
            root.getChildren().forEach(child -> nodes.addAll(getAllNodes(child)));
        }
        return nodes;
    }

    public static List<TreeNode> getLeafNodes(TreeNode root) {
        List<TreeNode> nodes = getAllNodes(root);
        // Null children and an empty children list both count as a leaf.
        nodes.removeIf(node -> node.getChildren() != null && !node.getChildren().isEmpty());
        return nodes;
    }

    public static List<TreeNode> findNodesByText(TreeNode root, String text) {
        List<TreeNode> nodes = getAllNodes(root);
        // Nodes with null text are dropped, and an empty search string matches every node that has
        // text.
        nodes.removeIf(node -> node.getText() == null || !node.getText().contains(text));
        return nodes;
    }
}
