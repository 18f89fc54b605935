/*
 * Builds a collapsible tree of form groups from the database and renders it as nested Android
 * views. getView starts at group 0, and PopulateTreeView asks DatabaseHelper for each group's
 * children, attaches them, creates a NodeView per node and nests each child's view inside its
 * parent's node_items container. After rendering, prune hides and removes empty branches, expand
 * opens containers, and getSelectedForms and setItemSelected read or set checked forms in the
 * nodes' lists. The Context constructor must be used for the tree that renders, because it
 * supplies the context and database helper that rendering uses.
 */
package com.fendefen.formation.classes;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fendefen.formation.R;
import com.fendefen.formation.helpers.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class TreeView {
    private final List<TreeView> children = new ArrayList<>();
    private int containerStyle = 0;
    private String groupName;
    private TreeView parent;
    private NodeView nodeView;
    private int groupID;
    private int groupLinkID;
    private Context context;
    private DatabaseHelper dbHelper;
    private String searchValue;

    /**
     * To be used to recursively add directories
     * to itself until a fill tree hierarchy can
     * be pushed to the user in a treeview
     */
    public TreeView() {
    }

    /**
     * Specify the application context
     * to use in subsequent treeview
     * building
     * @param context Application context
     */
    public TreeView(Context context) {
        this.context = context;
        this.dbHelper = new DatabaseHelper(context);
    }

    /**
     * Add a rendered branch to the tree
     * @param child The branch to add to the existing tree structure
     * @param context The context assigned to the branch
     */
    public void addChild(TreeView child, Context context) {
        child.setParent(this);
        child.setContext(context);
        this.children.add(child);
    }

    /**
     * Render the tree structure
     * @param itemStyle Theme applied to the enclosing ScrollView when greater than zero
     * @param searchValue String to filter response by when getting forms
     * @return The ScrollView holding the rendered tree
     */
    public ScrollView getView(int itemStyle, String searchValue) {
        // Stored before population so every NodeView created during the recursion filters its
        // forms by this term.
        this.searchValue = searchValue;
        ScrollView treeViewWrapper;
        if (itemStyle > 0) {
            ContextThemeWrapper scrollViewWrapper = new ContextThemeWrapper(this.context, itemStyle);
            treeViewWrapper = new ScrollView(scrollViewWrapper);
        } else {
            treeViewWrapper = new ScrollView(this.context);
        }

        Context childContext;
        // The style set through setDefaultContainerStyle themes the inner vertical layout; zero
        // keeps the plain context.
        if (this.containerStyle != 0) {
            childContext = new ContextThemeWrapper(this.context, this.containerStyle);
        } else {
            childContext = this.context;
        }

        LinearLayout childItemsLayout = new LinearLayout(childContext);
        childItemsLayout.setId(R.id.tree_items);
        childItemsLayout.setOrientation(LinearLayout.VERTICAL);
        treeViewWrapper.addView(childItemsLayout);

        // Renders from parent group 0, so the root's children are whatever getGroupChildren
        // returns for 0.
        this.PopulateTreeView(this, 0, childItemsLayout);

        return treeViewWrapper;
    }

    /**
     * Adds one for each step up the parent chain. Example: a node whose parent's parent is the
     * root returns 2 from parentCount(0), and the root returns 0; PopulateTreeView passes this to
     * NodeView as the indent depth.
     */
    public int parentCount(int count) {
        if (this.parent != null) {
            ++count;
            count = this.parent.parentCount(count);
        }
        return count;
    }

    /**
     * Visits children from the last index down so removing one does not shift entries not yet
     * visited. A childless child whose NodeView found no forms is hidden and removed; a child with
     * children is pruned recursively. If anything was removed, the parent is pruned again, since
     * this node may now be empty too.
     */
    public void prune(TreeView tree) {
        boolean pruned = false;

        for (int i = tree.children.size() - 1; i >= 0; i--) {
            // A nested prune of a child can call back into prune on this same node and remove
            // entries, leaving this index past the end.
            if (i >= tree.children.size()) {
                continue;
            }
            if (tree.children.get(i).children.isEmpty()) {
                if (tree.children.get(i).nodeView.lstForms == null || tree.children.get(i).nodeView.lstForms.isEmpty()) {
                    TreeView prunedTree = tree.children.get(i);
                    prunedTree.nodeView.view.setVisibility(View.GONE);
                    tree.children.remove(tree.children.get(i));
                    pruned = true;
                }
            } else {
                prune(tree.children.get(i));
            }
        }

        // With all children removed the node now counts as a leaf, so its expand arrow is hidden.
        if (tree.isLeaf()) {
            tree.nodeView.arrowView.setVisibility(View.GONE);
        }

        if (tree.parent != null) {
            if (pruned) {
                prune(tree.parent);
            }
        }
    }

    public void collapse() {
        for (TreeView treeView : this.children) {
            treeView.collapse();
        }
    }

    /**
     * Setting collapsed to true first makes toggle open the node: minus icon and visible items
     * container. Then this node's and each direct child's containers are shown; deeper levels are
     * not opened.
     */
    public void expand() {
        if (this.nodeView != null) {
            this.nodeView.collapsed = true;
            this.nodeView.toggle();
        }
        this.showNode();

        for (TreeView treeView : this.children) {
            treeView.showNode();
        }
    }

    public void showNode() {
        // Requires nodeView to have been set by PopulateTreeView; getNodeItemsView builds the
        // node's view on first use if needed.
        ViewGroup childNode = this.nodeView.getNodeItemsView();
        childNode.setVisibility(View.VISIBLE);
    }

    /**
     * Children are loaded before the NodeView is created, so isLeaf is already correct when
     * NodeView decides whether to hide the arrow. The node's view goes into parentView, then each
     * child is rendered into this node's node_items layout, giving nested layouts that mirror the
     * tree.
     */
    private void PopulateTreeView(TreeView tree, int parentGroupID, ViewGroup parentView) {
        if (dbHelper.open()) {
            ArrayList<TreeView> groups = dbHelper.getGroupChildren(parentGroupID);

            for (TreeView group : groups) {
                tree.addChild(group, this.context);
            }

            int parentCount = tree.parentCount(0);

            tree.nodeView = new NodeView(this.context, tree.getGroupName(), tree.isLeaf(), parentCount, tree.getGroupID(), searchValue);

            parentView.addView(tree.nodeView.getView());

            //recursively add tree branches
            for (TreeView child : tree.getChildren()) {
                this.PopulateTreeView(child, child.getGroupID(), tree.nodeView.getNodeItemsView());
            }

            dbHelper.close();
        }
    }

    /**
     * Depth-first: appends this node's checked list items, then each child's, into the same list,
     * giving pre-order over the tree.
     */
    public ArrayList<FormStructure> getSelectedForms(ArrayList<FormStructure> forms) {
        for (int i = 0; i < this.nodeView.listView.getCount(); i++) {
            if (this.nodeView.listView.isItemChecked(i)) {
                FormStructure selectedForm = (FormStructure) this.nodeView.listView.getItemAtPosition(i);
                forms.add(selectedForm);
            }
        }

        for (TreeView currentTreeView : this.getChildren()) {
            currentTreeView.getSelectedForms(forms);
        }

        return forms;
    }

    /**
     * Checks each row in this node's form list whose form JSON ID matches; child nodes are not
     * searched.
     */
    public void setItemSelected(int jsonFormID) {
        setItemSelectedByNode(this.nodeView, jsonFormID);
    }

    private void setItemSelectedByNode(NodeView nodeview, int jsonFormID) {
        for (int i = 0; i < nodeview.listView.getCount(); i++) {
            FormStructure form = (FormStructure) this.nodeView.listView.getItemAtPosition(i);

            if (form.getFormJSONId() == jsonFormID) {
                nodeview.listView.setItemChecked(i, true);
            }
        }
    }

    public void setDefaultContainerStyle(int style) {
        containerStyle = style;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * True when no children are attached, so the answer depends on PopulateTreeView or prune
     * having run.
     */
    public Boolean isLeaf() {
        return children.size() == 0;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupID() {
        return this.groupID;
    }

    public void setGroupID(int newGroupID) {
        this.groupID = newGroupID;
    }

    public int getGroupLinkID() {
        return this.groupLinkID;
    }

    public void setGroupLinkID(int groupLinkID) {
        this.groupLinkID = groupLinkID;
    }

    public TreeView getParent() {
        return this.parent;
    }

    public void setParent(TreeView parent) {
        this.parent = parent;
    }

    public List<TreeView> getChildren() {
        return this.children;
    }
}
