/*
 * Renders a collapsible tree of form rows for a navigation drawer. Rows live in two lists:
 * visibleItems, which is the list handed to ArrayAdapter and so the one drawn, and hiddenItems,
 * which holds collapsed or hidden rows. Rows move between the lists on expand, collapse or
 * tag-driven visibility changes, and both lists are re-sorted after each move so positions follow
 * each item's natural ordering. Each row is indented with generated line images according to its
 * depth, and a fillable row shows a check mark once it is complete.
 */
package com.fendefen.formation.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.NavigationTreeDrawerItem;
import com.fendefen.formation.classes.ValidInfo;

import java.util.ArrayList;
import java.util.Collections;

public class NavigationTreeViewListAdapter extends ArrayAdapter<NavigationTreeDrawerItem> {
    /**
     * Holds the rows taken out of view. The list is kept sorted, so the forward scan in
     * expandHiddenSubform walks rows in order.
     */
    public ArrayList<NavigationTreeDrawerItem> hiddenItems = new ArrayList<>();
    public ArrayList<NavigationTreeDrawerItem> visibleItems;
    private final Context context;


    public NavigationTreeViewListAdapter(final Context context, ArrayList<NavigationTreeDrawerItem> frms) {
        super(context, R.layout.navigation_treeview_item, frms);
        this.context = context;
        this.visibleItems = frms;
    }

    /**
     * @param position    - The position of the item within the adapter's data set
     * @param convertView - The old view to reuse, if possible
     * @param parent      - The parent that this view will eventually be attached to
     * @return the view for the item at the given position
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavigationTreeDrawerItem frm = visibleItems.get(position);

        TreeViewItemHolder holder = null;
        View view;
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(R.layout.navigation_treeview_item, parent, false);
            holder = new TreeViewItemHolder();
            if (view != null) {
                holder.drawerTitle = (TextView) view.findViewById(R.id.drawerFormTitleTextView);
                holder.treeImageView = (ImageView) view.findViewById(R.id.treeImageView);
                holder.drawerLayout = (LinearLayout) view.findViewById(R.id.navigation_treeview_rowlayout);
                holder.treeImageViewIcon = (ImageView) view.findViewById(R.id.treeImageViewIcon);
                holder.completedImageView = (ImageView) view.findViewById(R.id.completedImageView);
                view.setTag(holder);
            }
        } else {
            view = convertView;
            holder = (TreeViewItemHolder) view.getTag();
            // drop the indentation lines added for the previous item
            int columns = holder.drawerLayout.getChildCount();
            // The row layout ends in five fixed children, and everything before them is
            // indentation that addLines added for the previous item, so it is cleared before new
            // lines are added. For example, a layout with 7 children loses its first 2.
            holder.drawerLayout.removeViews(0, columns - 5);


        }
        // Only rows with an empty tag get the expand/collapse toggle. Other rows get null, so a
        // recycled view cannot keep a listener that was bound to another row.
        if (frm.getTag().equals("")) {
            holder.treeImageViewIcon.setOnClickListener(subformClickListener(position, frm.isCollapsed()));
        } else {
            holder.treeImageViewIcon.setOnClickListener(null);
        }

        // The background is reset and tinted on every bind because recycled rows carry the
        // previous item's drawable state.
        holder.completedImageView.setBackground(ContextCompat.getDrawable(context, R.drawable.drw_check_white));
        int color = ContextCompat.getColor(context, android.R.color.holo_green_light);
        holder.completedImageView.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        // Rows of type subform, formLabel or form never show the check, and other rows show it
        // only when they are marked complete.
        if (cantFillIn(frm.getType()) || !frm.isComplete()) {
            holder.completedImageView.setVisibility(View.GONE);
        } else {
            holder.completedImageView.setVisibility(View.VISIBLE);
        }

        holder.drawerTitle.setText(frm.getLabel());
        // Depth-0 rows get no connector, while deeper rows get a connector plus depth minus one
        // spacer columns.
        if (frm.getDepth() > 0) {
            holder.treeImageView.setVisibility(View.VISIBLE);
            addLines(frm, holder, position);
        } else {
            holder.treeImageView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Picks the connector shape from the next visible row: a corner when this row is last or the
     * next row is at a different depth, and otherwise a T that continues downward. It then inserts
     * depth minus one columns, each 90 pixels wide, in front of the five fixed children. A
     * lineIndexes entry of 1 draws a vertical line and any other value a blank, so depth 3 with
     * lineIndexes [1, 0] adds a line column and then a blank column. lineIndexes must hold at
     * least depth minus one entries.
     */
    private void addLines(NavigationTreeDrawerItem frm, TreeViewItemHolder holder, int position) {
        if (visibleItems.size() == position + 1) {
            holder.treeImageView.setBackground(ContextCompat.getDrawable(context, R.drawable.corner_shadow));

        } else if (visibleItems.get(position + 1).getDepth() != frm.getDepth()) {
            holder.treeImageView.setBackground(ContextCompat.getDrawable(context, R.drawable.corner_shadow));
        } else {
            holder.treeImageView.setBackground(ContextCompat.getDrawable(context, R.drawable.side_t_shadow));
        }
        for (int i = 0; i < frm.getDepth() - 1; i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams vprams = new LinearLayout.LayoutParams(90, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(vprams);

            if (frm.getLineIndexes().get(i) == 1) {
                imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.line_shadow));
                holder.drawerLayout.addView(imageView, holder.drawerLayout.getChildCount() - 5);
            } else {
                imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.blank));
                holder.drawerLayout.addView(imageView, holder.drawerLayout.getChildCount() - 5);
            }
        }
        holder.treeImageView.setLayoutParams(new LinearLayout.LayoutParams(90, ViewGroup.LayoutParams.MATCH_PARENT));


    }

    private boolean cantFillIn(String type) {

        return type.equals("subform") || type.equals("formLabel") || type.equals("form");
    }

    /**
     * The collapsed flag is captured when the row is bound. Each expand or collapse calls
     * notifyDataSetChanged, which rebinds the row and so refreshes the flag.
     */
    private View.OnClickListener subformClickListener(final int position, boolean collapsed) {

        return v -> {

            if (collapsed) {
                expandSubform(position);
            } else {
                collapseSubform(position);
            }

        };
    }

    /**
     * Moves hidden rows back to the visible list when their indexInList lies strictly between this
     * row's index and the next visible row's index. For the last visible row, there is no upper
     * bound. The scan runs from the end
     * of hiddenItems and stops at the first form at this depth or shallower.
     */
    private void expandSubform(int position) {
        NavigationTreeDrawerItem frm = visibleItems.get(position);
        int lowerIndex = frm.getIndexInList();
        // Example: a row with indexInList 5 whose next visible row has indexInList 12 pulls back
        // only the hidden rows with indexes 6 to 11.
        int upperIndex = position + 1 != visibleItems.size() ? visibleItems.get(position + 1).getIndexInList() : Integer.MAX_VALUE;
        int depth = visibleItems.get(position).getDepth();
        for (int i = hiddenItems.size() - 1; i > -1; i--) {
            NavigationTreeDrawerItem tempFrm = hiddenItems.get(i);
            if (tempFrm.getType().equals("form") && tempFrm.getDepth() <= depth) {
                break;
            }

            if (tempFrm.getIndexInList() > lowerIndex && tempFrm.getIndexInList() < upperIndex) {
                visibleItems.add(tempFrm);
                // Removing by object while counting down leaves the not-yet-visited lower indexes
                // of hiddenItems unchanged.
                hiddenItems.remove(tempFrm);
            }
        }
        frm.setCollapsed(false);
        // Sorting puts the restored rows back between their neighbours according to the items'
        // natural ordering.
        Collections.sort(visibleItems);
        Collections.sort(hiddenItems);
        notifyDataSetChanged();
    }

    /**
     * Same as expandSubform, for a row that is itself hidden, except the scan runs forward from
     * this row in hiddenItems. The upper bound is always one past the last hidden index, so
     * hiddenItems must not be empty.
     */
    private void expandHiddenSubform(NavigationTreeDrawerItem frm) {
        int lowerIndex = frm.getIndexInList();
        int upperIndex = hiddenItems.get(hiddenItems.size() - 1).getIndexInList() + 1;
        int depth = frm.getDepth();
        // The scan starts just after frm, so frm must still be in hiddenItems. The i-- after
        // remove(i) stops the row that shifts into slot i from being skipped.
        for (int i = hiddenItems.indexOf(frm) + 1; i < hiddenItems.size(); i++) {
            NavigationTreeDrawerItem tempFrm = hiddenItems.get(i);
            if (tempFrm.getType().equals("form") && tempFrm.getDepth() <= depth) {
                break;
            }
            if (tempFrm.getIndexInList() > lowerIndex && tempFrm.getIndexInList() < upperIndex) {

                visibleItems.add(tempFrm);
                hiddenItems.remove(i--);
            }
        }
        frm.setCollapsed(false);
        Collections.sort(visibleItems);
        Collections.sort(hiddenItems);
        notifyDataSetChanged();
    }

    /**
     * Moves rows after position into hiddenItems, scanning forward from position.
     * The scan stops at the first form at this depth or shallower.
     */
    private void collapseSubform(int position) {
        int depth = visibleItems.get(position).getDepth();
        for (int i = position + 1; i < visibleItems.size(); i++) {
            NavigationTreeDrawerItem tempFrm = visibleItems.get(i);
            // Example: a form at position 2 with depth 1, followed by rows of depth 2 and then a
            // form of depth 1. The depth-2 rows move to hiddenItems, and the scan stops at the
            // second form.
            if (tempFrm.getType().equals("form") && tempFrm.getDepth() <= depth) {
                break;
            }
            // remove(i--) keeps i on the row that has just shifted into this slot.
            visibleItems.remove(i--);
            hiddenItems.add(tempFrm);
        }
        // position still points at the same row here, because only rows after it were removed.
        visibleItems.get(position).setCollapsed(true);
        Collections.sort(visibleItems);
        Collections.sort(hiddenItems);
        notifyDataSetChanged();
    }

    /**
     * Marks the first row with the given tag in each list. Only the visible change triggers a
     * redraw, since hidden rows are not drawn.
     */
    public void setRowValidity(ValidInfo info) {
        for (NavigationTreeDrawerItem frm : visibleItems) {
            if (frm.getTag().equals(info.getRowTag())) {

                frm.setComplete(info.isValid());
                notifyDataSetChanged();
                break;

            }
        }


        for (NavigationTreeDrawerItem frm : hiddenItems) {
            if (frm.getTag().equals(info.getRowTag())) {

                frm.setComplete(info.isValid());
                break;
            }
        }
    }

    /**
     * A state of 0 shows the row with this tag, and any other state hides it. Nothing moves if no
     * row carries the tag, but a redraw is still requested.
     */
    public void setVisibilityByRowTag(int state, String tag) {
        if (state == 0) {
            getTreeItemFromHiddenAndRemoveAndAddToVisible(tag);
        } else {
            getTreeItemFromVisibleAndRemoveAndAddToHidden(tag);
        }

        notifyDataSetChanged();
    }

    private void getTreeItemFromVisibleAndRemoveAndAddToHidden(String tag) {
        for (NavigationTreeDrawerItem frm : visibleItems) {
            if (frm.getTag().equals(tag)) {

                // A form row's following rows are collapsed into hiddenItems first, so they
                // disappear along with it.
                if (frm.getType().equals("form")) {
                    collapseSubform(visibleItems.indexOf(frm));
                }
                visibleItems.remove(frm);
                hiddenItems.add(frm);
                Collections.sort(visibleItems);
                Collections.sort(hiddenItems);


                // Breaking right after the list changes ends the for-each before its iterator
                // advances again; advancing on the modified ArrayList would throw a
                // ConcurrentModificationException.
                break;

            }
        }

        Collections.sort(visibleItems);
    }

    private void getTreeItemFromHiddenAndRemoveAndAddToVisible(String tag) {
        for (NavigationTreeDrawerItem frm : hiddenItems) {
            if (frm.getTag().equals(tag)) {

                if (frm.getType().equals("form")) {
                    // Expanding must happen while frm is still in hiddenItems, because
                    // expandHiddenSubform finds its starting point with indexOf(frm). frm itself
                    // is removed afterwards.
                    expandHiddenSubform(frm);
                }
                hiddenItems.remove(frm);
                visibleItems.add(frm);
                Collections.sort(visibleItems);
                Collections.sort(hiddenItems);
                break;

            }
        }
        Collections.sort(visibleItems);
    }

    /**
     * Sets the label of the first visible row with this tag to the given string. No redraw is
     * requested here.
     */
    public void updateLabelLanguageForVisible(String rowTag, String languageId) {

        for (NavigationTreeDrawerItem frm : visibleItems) {
            if (frm.getTag().equals(rowTag)) {

                frm.setLabel(languageId);
                break;

            }
        }

    }

    /**
     * Does the same for hidden rows, so the text is already current when the row is shown again.
     */
    public void updateLabelLanguageForHidden(String rowTag, String languageId) {

        for (NavigationTreeDrawerItem frm : hiddenItems) {
            if (frm.getTag().equals(rowTag)) {

                frm.setLabel(languageId);
                break;

            }
        }

    }

    /**
     * Holds the views of one tree row, cached in that row's tag.
     */
    static class TreeViewItemHolder {
        LinearLayout drawerLayout;
        ImageView treeImageView;
        ImageView treeImageViewIcon;
        TextView drawerTitle;
        ImageView completedImageView;
    }


}
