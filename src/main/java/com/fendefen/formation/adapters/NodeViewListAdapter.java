/*
 * Lists form structures, each with a label and a horizontal wheel for choosing a count from 01 to
 * 20. Each wheel is tagged with its row position, and one shared scroll listener uses that
 * position to write the chosen count back into the adapter's list. The wheel shows count minus one
 * as its current item.
 */
package com.fendefen.formation.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.FormStructure;
import com.fendefen.formation.classes.wheelclasses.AbstractWheel;
import com.fendefen.formation.classes.wheelclasses.WheelHorizontalView;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.interfaces.OnWheelScrollListener;

import java.util.ArrayList;

public class NodeViewListAdapter extends ArrayAdapter<FormStructure> {
    private final Context context;
    private final ArrayList<FormStructure> structureArrayList;

    public NodeViewListAdapter(final Context context, ArrayList<FormStructure> formStructure) {
        super(context, R.layout.node_view_list_item, formStructure);
        this.structureArrayList = formStructure;
        this.context = context;
    }

    /**
     * @param position    - The position of the item within the adapter's data set
     * @param convertView - The old view to reuse, if possible
     * @param parent      - The parent that this view will eventually be attached to
     * @return the view for the item at the given position
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NodeViewItemHolder holder;
        View view;

        if (convertView == null) {
            // Wheel setup runs only when a row is inflated. Recycled rows reuse their wheel and
            // adapter, and only the current item and position change on bind.
            holder = new NodeViewItemHolder();
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(R.layout.node_view_list_item, parent, false);
            holder.formImageView = (ImageView) view.findViewById(R.id.image_icon);
            WheelHorizontalView wheelPicker = (WheelHorizontalView) view.findViewById(R.id.wheelPicker);
            // Values run from 1 to 20 with two digits, so index 0 shows 01 and index 19 shows 20.
            NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this.context, 1, 20, "%02d");
            numericWheelAdapter.setItemResource(R.layout.wheel_text_centered);
            numericWheelAdapter.setItemTextResource(R.id.text);
            wheelPicker.setViewAdapter(numericWheelAdapter);
            wheelPicker.addScrollingListener(scrolledListener);
            holder.holderWheel = wheelPicker;
            holder.listItemTextView = (TextView) view.findViewById(R.id.listItemTextView);
            view.setTag(holder);
            // In sentinel mode the wheel keeps its space in the layout but is hidden and disabled.
            // This is applied only at inflation, so recycled rows keep the state they were built
            // with.
            if (MyApplication.isSentinel()) {
                holder.holderWheel.setVisibility(View.INVISIBLE);
            } else {
                holder.holderWheel.setVisibility(View.VISIBLE);
            }
            holder.holderWheel.setEnabled(!MyApplication.isSentinel());
        } else {
            view = convertView;
            holder = (NodeViewItemHolder) view.getTag();
        }

        // The holder gets a new FormStructure built from the list entry. The scroll listener
        // writes to the list entry, not to this object.
        holder.formStructure = new FormStructure(structureArrayList.get(position));
        holder.listItemTextView.setText(holder.formStructure.getLabel());
        // A count of 3 selects index 2, which shows 03.
        holder.holderWheel.setCurrentItem(holder.formStructure.getCount() - 1);
        int pos = position;
        // The position is set on every bind because a recycled wheel may have belonged to another
        // row, and the listener reads it back.
        holder.holderWheel.setPosition(pos);
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(AbstractWheel wheel) {
        }

        @Override
        public void onScrollingFinished(AbstractWheel wheel) {
            // Converts the wheel index back to a count: index 4 stores 5 on the structure at the
            // wheel's row.
            int position = wheel.getPosition();
            int val = wheel.getCurrentItem() + 1;

            structureArrayList.get(position).setCount(val);
        }
    };

    static class NodeViewItemHolder {
        ImageView formImageView;
        WheelHorizontalView holderWheel;
        TextView listItemTextView;
        FormStructure formStructure;
    }


}
