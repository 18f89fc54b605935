package com.fendefen.formation.classes;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fendefen.formation.R;
import com.fendefen.formation.adapters.NodeViewListAdapter;
import com.fendefen.formation.classes.themes.AppTheme;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;

import java.util.ArrayList;

/**
 * One group row of the form tree: a header with an arrow, a folder icon and a list of the group's
 * forms, all tinted with one colour. The wrapped view is built once by getView and then reused.
 */
public class NodeView {
    private final Context context;
    public Boolean collapsed = true;
    public String value;
    public boolean isLeaf;
    public View bottomDivider;
    public ArrayList<FormStructure> lstForms;
    public ListView listView;
    public View topDivider;
    public View view;
    public ImageView arrowView;
    public ImageView iconView;
    private final int colour;
    private final int parentCount, groupID;
    private final String searchValue;
    private int containerStyle;

    /**
     * Create a Node for the TreeView.
     *
     * @param context Application Context
     * @param value The text shown for the node
     * @param leaf A boolean indicating if the node is a leaf and shouldn't render any children
     * @param parentCount The number of ancestors of this node in the TreeView
     * @param groupID The ID of the group that belongs to this Node
     * @param searchValue The search term the form list should be filtered by
     */
    public NodeView(Context context, String value, Boolean leaf, int parentCount, int groupID, String searchValue) {
        this.context = context;
        this.value = value;
        this.isLeaf = leaf;
        this.parentCount = parentCount;
        this.groupID = groupID;
        this.searchValue = searchValue;

        // With no current theme the app's default blue tints the dividers and icons.
        if(AppTheme.getInstance().getCurrentTheme() == null){
            colour = ContextCompat.getColor(context,R.color.formationBlue);
        } else{
            colour = AppTheme.getInstance().getCurrentTheme().getMainColour();
        }
    }

    /**
     * Create the individual NodeViews
     * @param nodeValue The text to be rendered within the node
     * @return The generated NodeView
     */
    public View createNodeView(String nodeValue) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        boolean dontShowNode = false;

        // Inflated without a parent, so the header gets its layout params only when it is added to
        // the wrapper later.
        View headerView = inflater.inflate(R.layout.layout_icon_node, null, false);
        TextView val = headerView.findViewById(R.id.node_value);

        val.setText(nodeValue);

        topDivider = headerView.findViewById(R.id.topDivider);
        topDivider.setBackgroundColor(colour);
        bottomDivider = headerView.findViewById(R.id.bottomDivider);
        bottomDivider.setBackgroundColor(colour);
        arrowView = headerView.findViewById(R.id.arrow_icon);
        arrowView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.drw_plus_white));
        // MULTIPLY tints the white drawable with the node colour.
        arrowView.getDrawable().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
        iconView = headerView.findViewById(R.id.image_icon);
        iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.drw_folder_white));
        iconView.getDrawable().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
        listView = headerView.findViewById(R.id.list_view);

        // Forms are loaded each time the view is built, filtered by this group, the current user
        // and the search term.
        DatabaseHelper dbHelper = new DatabaseHelper(this.context);

        if (dbHelper.open()) {
            lstForms = dbHelper.getFormStructureByGroupId(groupID, MyApplication.getCurrentUser().getUserID(), searchValue);
            dbHelper.close();
        }

        if (lstForms != null && lstForms.size() > 0) {
            NodeViewListAdapter nodeViewListAdapter = new NodeViewListAdapter(this.context, lstForms);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(nodeViewListAdapter);
            // When isSentinel holds and exactly one row is checked, any touch clears the choice
            // and is consumed before it reaches the list. Otherwise the list sits inside the
            // tree's ScrollView. On ACTION_DOWN the parent is told not to take over the gesture,
            // and on ACTION_UP it may again. The event is always passed to the list and consumed.
            listView.setOnTouchListener((v, ev) -> {

                if (MyApplication.isSentinel() && listView.getCheckedItemCount() == 1) {
                    listView.clearChoices();
                    return true;
                }

                int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Handle ListView touch events.
                v.onTouchEvent(ev);
                return true;
            });

            // Each row is measured with no constraints. totalHeight keeps the last row's height,
            // and the list height is that height times the visible row count, plus one divider per
            // row.
            int totalHeight = 0;
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            int tableWidth = 0;

            for (int i = 0; i < lstForms.size(); i++) {
                View listItem = nodeViewListAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight = listItem.getMeasuredHeight();
                if(listItem.getMeasuredWidth() > tableWidth){
                    tableWidth = listItem.getMeasuredWidth();
                }
            }

            // At most five rows show; longer lists scroll inside the node. For example, 48 px rows
            // with 2 px dividers and eight forms give 5 * 48 + 5 * 2 = 250 px.
            if(lstForms.size()>5){
                layoutParams.height = (totalHeight * 5) + (listView.getDividerHeight() * 5);
            } else{
                layoutParams = listView.getLayoutParams();
                layoutParams.height = (totalHeight * lstForms.size()) + (listView.getDividerHeight() * lstForms.size());
            }

            listView.setLayoutParams(layoutParams);
            listView.requestLayout();
        } else {
            /*
            If no forms have been found in this group check
            to see if this group has children. If it does
            then we can assume these current filters are not
            the objective of this form but we still need to
            show and render the fact this node has a tree of
            children. If none then we hide the group title.
            * */
            if (dbHelper.open()) {
                ArrayList<TreeView> treeViews = dbHelper.getGroupChildren(groupID);
                dbHelper.close();
                if(treeViews.size() == 0){
                    dontShowNode = true;
                }
            }

            // A non-leaf group with no forms and no child groups hides its title, icons and list.
            // The dividers are hidden for every group with no forms.
            if (dontShowNode && !isLeaf) {
                val.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                arrowView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            }

            topDivider.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the arrow's space, so leaf titles line up with siblings
        // that have arrows.
        if (isLeaf) {
            arrowView.setVisibility(View.INVISIBLE);
        }

        return headerView;
    }

    /**
     * Perform the "Open" and "Closing" of the NodeView
     */
    public void toggle() {
        // Each branch loads a fresh drawable, so the tint is applied again. getNodeItemsView
        // builds the node's view if it does not exist yet.
        if (collapsed) {
            arrowView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.drw_minus_white));
            arrowView.getDrawable().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
            getNodeItemsView().setVisibility(View.VISIBLE);
            collapsed = false;
        } else {
            arrowView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.drw_plus_white));
            arrowView.getDrawable().setColorFilter(colour, PorterDuff.Mode.MULTIPLY);
            getNodeItemsView().setVisibility(View.GONE);
            collapsed = true;
        }
    }

    /**
     * Returns the wrapped node view, creating it on first use.
     * @return The node view inside its TreeViewWrapper
     */
    public View getView() {
        // The container style and padding are fixed when the view is first built. Later
        // setContainerStyle calls do not change a cached view.
        if (view != null) {
            // if view is already exist then return existing view
            return view;
        }

        View headerView = createNodeView(value);

        // Indents 60 px per ancestor; a node with three ancestors starts 180 px in.
        headerView.setPadding(parentCount * 60, 0, 0, 0);

        TreeViewWrapper treeViewWrapper = new TreeViewWrapper(headerView.getContext(), getContainerStyle());
        treeViewWrapper.insertNodeView(headerView);
        view = treeViewWrapper;
        arrowView.setOnClickListener(view -> {
            toggle();
        });
        iconView.setOnClickListener(view -> {
            toggle();
        });

        return view;
    }

    /**
     * This is the children container created by TreeViewWrapper. Child nodes are added here, and
     * toggle shows or hides it.
     */
    public ViewGroup getNodeItemsView() {
        return (ViewGroup) getView().findViewById(R.id.node_items);
    }

    public void setContainerStyle(int containerStyle) {
        this.containerStyle = containerStyle;
    }

    public int getContainerStyle() {
        return containerStyle;
    }
}
