package com.fendefen.formation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fendefen.formation.R;

import java.util.ArrayList;

/**
 * Shows plain strings in multi_select_item rows. The inflater comes from the caller, so the
 * context does not have to be an Activity.
 */
public class MultiSelectItemListAdapter extends ArrayAdapter<String> {

    private final ArrayList<String> items;
    private final LayoutInflater inflater;

    public MultiSelectItemListAdapter(final Context context, ArrayList<String> items, LayoutInflater inflater) {
        super(context, R.layout.multi_select_item, items);
        this.items = items;
        this.inflater = inflater;
    }

    /**
     * @param position    - The position of the item within the adapter's data set
     * @param convertView - The old view to reuse, if possible
     * @param parent      - The parent that this view will eventually be attached to
     * @return the view for the item at the given position
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        View view;

        if (convertView == null) {
            view = inflater.inflate(R.layout.multi_select_item, parent, false);
            holder = new ItemHolder();
            if (view != null) {
                // The layout must contain a TextView with the id android.R.id.text1; without it,
                // setText below throws.
                holder.formNameTextView = (TextView) view.findViewById(android.R.id.text1);
                view.setTag(holder);
            }
        } else {
            view = convertView;
            holder = (ItemHolder) view.getTag();
        }

        String item = items.get(position);
        holder.formNameTextView.setText(item);
        return view;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift when items change.
        return position;
    }

    static class ItemHolder {
        TextView formNameTextView;
    }


}
