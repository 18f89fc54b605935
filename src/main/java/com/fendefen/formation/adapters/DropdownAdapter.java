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
 * String dropdown adapter that uses a caller-supplied inflater, so it needs no Activity cast.
 */
public class DropdownAdapter extends ArrayAdapter<String> {
    private final ArrayList<String> items;
    private final LayoutInflater inflater;

    //constructor, call on creation
    public DropdownAdapter(Context context, ArrayList<String> values, LayoutInflater inflater) {
        super(context, R.layout.dropdown_item, values);

        // items is the same list given to the superclass, so the adapter's own add and remove
        // change it too.
        this.items = values;
        this.inflater = inflater;
    }

    //called when rendering the list
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemHolder viewHolder;
        //check to see if the reused view is null or not, if is not null then reuse it
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dropdown_item, parent, false);

            // well set up the ViewHolder
            viewHolder = new ItemHolder();
            if (convertView != null) {
                // dropdown_item must contain a TextView with the id android.R.id.text1.
                viewHolder.formNameTextView = (TextView) convertView.findViewById(android.R.id.text1);

                // store the holder with the view.
                convertView.setTag(viewHolder);
            }
        }
        // reuse the current object's view holder
        else
            viewHolder = (ItemHolder) convertView.getTag();

        // get the object you want to work with
        String item = items.get(position);

        // Each row shows the string exactly as stored.
        viewHolder.formNameTextView.setText(item);

        // return the view to be used as a list item
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item ID.
        return position;
    }

    static class ItemHolder {
        TextView formNameTextView;
    }
}
