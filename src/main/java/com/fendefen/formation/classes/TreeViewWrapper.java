/*
 * A vertical LinearLayout with two parts: a RelativeLayout header (node_header) that receives the
 * node's own view through insertNodeView, and below it a vertical items layout (node_items) for
 * child nodes. NodeView and TreeView look up node_items by that id to nest children and show or
 * hide them.
 */
package com.fendefen.formation.classes;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fendefen.formation.R;

public class TreeViewWrapper extends LinearLayout {
    private final int containerStyle;
    private ViewGroup nodeContainer;

    public TreeViewWrapper(Context context, int containerStyle) {
        super(context);
        this.containerStyle = containerStyle;
        this.init();
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        nodeContainer = new RelativeLayout(this.getContext());
        nodeContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        nodeContainer.setId(R.id.node_header);

        // The items layout is themed with containerStyle and starts GONE, so a node appears
        // collapsed until toggled.
        Context childContext = new ContextThemeWrapper(this.getContext(), this.containerStyle);
        LinearLayout nodeItemsLayout = new LinearLayout(childContext);
        nodeItemsLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        nodeItemsLayout.setId(R.id.node_items);
        nodeItemsLayout.setOrientation(LinearLayout.VERTICAL);
        nodeItemsLayout.setVisibility(View.GONE);

        this.addView(nodeContainer);
        this.addView(nodeItemsLayout);
    }

    public void insertNodeView(View view) {
        nodeContainer.addView(view);
    }
}
