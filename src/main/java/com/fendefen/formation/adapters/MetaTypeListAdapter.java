/*
 * Displays MetaType entries as single text rows, inflating each row once and reusing it through a
 * holder kept in the view's tag. The row for the type whose id is 0 is centered, and all other
 * rows are aligned to the start.
 */
package com.fendefen.formation.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.MetaType;

import java.util.ArrayList;

public class MetaTypeListAdapter extends ArrayAdapter<MetaType> {
    private final Context context;
    private final ArrayList<MetaType> metaDataArrayList;

    public MetaTypeListAdapter(final Context context, ArrayList<MetaType> metaDataArrayList) {
        super(context, R.layout.meta_data_list_item, metaDataArrayList);
        this.metaDataArrayList = metaDataArrayList;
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
        MetaType metaType = null;
        MetaTypeItemHolder holder = null;
        View view;

        // A new row is inflated only when no recycled view is offered, and the holder caches the
        // text view so later binds skip findViewById. The context must be an Activity because of
        // the cast.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(R.layout.meta_data_list_item, parent, false);
            holder = new MetaTypeItemHolder();
            if (view != null) {
                holder.metaTypeTextView = (TextView) view.findViewById(R.id.metaDataTextView);
                view.setTag(holder);
            }
        } else {
            view = convertView;
            holder = (MetaTypeItemHolder) view.getTag();
        }

        metaType = metaDataArrayList.get(position);
        holder.metaTypeTextView.setText(metaType.getName());
        holder.metaType = metaType;

        // Both branches set gravity because a recycled row keeps whatever gravity its previous
        // item had. For example, a row that last showed id 0 would otherwise stay centered when it
        // is reused for an item with id 7.
        if (metaType.getMetaTypeId() == 0) {
            holder.metaTypeTextView.setGravity(Gravity.CENTER);
        } else {
            holder.metaTypeTextView.setGravity(Gravity.START);
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class MetaTypeItemHolder {
        TextView metaTypeTextView;
        MetaType metaType;
    }
}
