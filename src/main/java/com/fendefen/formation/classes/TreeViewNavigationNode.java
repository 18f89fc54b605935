package com.fendefen.formation.classes;

import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

import java.util.ArrayList;

/**
 * A form in a navigation tree, with its depth and a readable path from the root form.
 */
public class TreeViewNavigationNode {

    //ID of the form this node represents
    public int formID;

    //Depth of this node in the tree
    public int depth;

    //Name of the form this node represents
    public String formName;

    //Tree-path that represents this form: e.g. TopForm -> ..ParentForm -> ..ThisForm
    public String treePath;

    //Direct parent node to this form
    public TreeViewNavigationNode parent;

    //List of direct children to this form
    public ArrayList<TreeViewNavigationNode> children = new ArrayList<>();

    //Current node has been finalise as visible
    public Boolean visible;

    public Boolean allowVisibility;

    public TreeViewNavigationNode() {
    }

    //Used to initiate a root node
    public TreeViewNavigationNode(FormStructure rootForm) {
        // The root has depth 0, and its path is just its own label.
        this.depth = 0;
        this.formID = rootForm.getFormJSONId();
        this.formName = rootForm.getLabel();
        this.treePath = rootForm.getLabel();
        this.parent = null;
        this.visible = true;
        this.allowVisibility = true;
    }

    /**
     * One level deeper than parentNode, and the path appends " -> " and the label, e.g. "Top ->
     * Sub". This does not add the node to parentNode.children.
     */
    public TreeViewNavigationNode(TreeViewNavigationNode parentNode, RowConstructor row) {
        this.depth = parentNode.depth + 1;
        this.treePath = parentNode.treePath + " -> " + row.getLabel();

        this.formID = row.getFormStructureId();
        this.formName = row.getLabel();
        this.parent = parentNode;
        this.visible = true;
        this.allowVisibility = true;
    }

    /**
     * A poor mans XPATH mechanism to pull all nodes from anywhere
     * within this node. The Node in question can either be a leaf
     * or a complete branch.
     *
     * @param formID        The ID to find in this node
     * @param returnedNodes An arraylist to hold the located elements
     *                      in. Supply an empty list regardless of intention.
     * @return The array with the located nodes
     */
    public ArrayList<TreeViewNavigationNode> FindNode(Integer formID, ArrayList<TreeViewNavigationNode> returnedNodes) {
        // A match is added and its subtree is not searched, so a nested node with the same ID
        // below a match is not returned. Comparing with the Integer unboxes it, so a null formID
        // throws NullPointerException.
        if (this.formID == formID) {
            returnedNodes.add(this);
        } else {
            for (int i = 0; i < children.size(); i++) {
                children.get(i).FindNode(formID, returnedNodes);
            }
        }

        return returnedNodes;
    }

    /**
     * Sets the flag on the whole subtree, not just this node.
     */
    public void SetAllowVisibility(boolean visibility) {
        this.allowVisibility = visibility;

        for (TreeViewNavigationNode child : children) {
            child.SetAllowVisibility(visibility);
        }
    }

    /**
     * Changes only this node; children keep their own visible value.
     */
    public void SetTrueVisibility(boolean visibility) {
        this.visible = visibility;
    }
}
