package com.fendefen.formation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Supplies the item views of a wheel. Each item is inflated from the item layout, and its text
 * goes into the TextView with the item text id.
 */
public abstract class AbstractWheelTextAdapter {

    protected final Context context;
    private final LayoutInflater inflater;
    private int itemResource;
    private int itemTextResource;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /**
     * Reuses convertView when one is given. An index outside the items gives null.
     */
    public View getItem(int index, View convertView) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }

        View view = convertView;
        if (view == null) {
            // The wheel draws the item itself, so it is inflated without a parent.
            view = inflater.inflate(itemResource, null);
        }

        TextView textView = view.findViewById(itemTextResource);
        textView.setText(getItemText(index));

        return view;
    }
}
