// Host platform stand-in: a tree control whose calls are sent to the browser.
package kd.bos.form.control;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;

public class TreeView extends Control {

    public TreeView(String key) {
        super(key);
    }

    /** This host raises no node clicks, so the listener is not kept. */
    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
    }

    public void addNode(TreeNode root) {
        send("addNode");
        sendNode(root, "  ");
    }

    private void sendNode(TreeNode node, String indent) {
        send(indent + node.getId() + " " + node.getText());
        if (node.getChildren() != null) {
            node.getChildren().forEach(child -> sendNode(child, indent + "  "));
        }
    }

    public void deleteNode(String id) {
        send("deleteNode " + id);
    }

    public void expand(String id) {
        send("expand " + id);
    }

    public void collapse(String id) {
        send("collapse " + id);
    }

    public void showNode(String id) {
        send("showNode " + id);
    }

    public void focusNode(TreeNode node) {
        send("focusNode " + node.getId());
    }
}
