package com.fendefen.formation.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.MetaType;
import com.fendefen.formation.helpers.MyApplication;

import java.util.List;

/**
 * Shows each MetaType name in a meta_data_list_item row. The adapter reads rows straight from the
 * list it was given, so later changes to that list appear after notifyDataSetChanged.
 */
public class MetaDataListAdapter extends ArrayAdapter<MetaType> {
    private final Context context;
    private final List<MetaType> metaDataArrayList;

    public MetaDataListAdapter(final Context context, List<MetaType> metaDataArrayList) {
        super(context, R.layout.meta_data_list_item, metaDataArrayList);
        this.metaDataArrayList = metaDataArrayList;
        this.context = context;
    }

    /**
     * Should provide a reusable view for displaying items
     *
     * @param position    - The position of the item within the adapter's data set
     * @param convertView - The old view to reuse, if possible
     * @param parent      - The parent that this view will eventually be attached to
     * @return the view for the item at the given position
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MetaType metaType = null;
        EventItemHolder holder = null;
        View view;

        if (convertView == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(R.layout.meta_data_list_item, parent, false);
            holder = new EventItemHolder();
            if (view != null) {
                holder.metaDataTextView = (TextView) view.findViewById(R.id.metaDataTextView);
                view.setTag(holder);
            }
        } else {
            view = convertView;
            holder = (EventItemHolder) view.getTag();
        }

        metaType = metaDataArrayList.get(position);

        String name = metaType.getName();
        // update text in List View with tenant specific language
        if(MyApplication.isSentinel() && (name !=null) && name.equals("Property")){

            name = "System Address";
        }
        holder.metaDataTextView.setText(name);
        holder.metaType = metaType;
        return view;

    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift when items are added or removed.
        return position;
    }

    static class EventItemHolder {
        TextView metaDataTextView;
        MetaType metaType;
    }

}
