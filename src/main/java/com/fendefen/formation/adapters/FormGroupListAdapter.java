package com.fendefen.formation.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.FormStructure;

import java.util.ArrayList;

/**
 * Lists form structures by label, using the meta_data_list_item layout.
 */
public class FormGroupListAdapter extends ArrayAdapter<FormStructure> {
    private final int layoutResourceId;
    private final Context context;
    private final ArrayList<FormStructure> forms;

    //constructor, call on creation
    public FormGroupListAdapter(Context context, ArrayList<FormStructure> values) {
        // context must be an Activity, because getView casts it to get the layout inflater.
        super(context, R.layout.meta_data_list_item, values);

        this.layoutResourceId = R.layout.meta_data_list_item;
        this.context = context;
        this.forms = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FormItemHolder viewHolder;
        //check to see if the reused view is null or not, if is not null then reuse it
        if (convertView == null) {
            // inflate the layout
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            convertView = inflater.inflate(layoutResourceId, parent, false);

            // well set up the ViewHolder
            viewHolder = new FormItemHolder();
            if (convertView != null) {
                // meta_data_list_item must contain metaDataTextView.
                viewHolder.metaDataTextView = (TextView) convertView.findViewById(R.id.metaDataTextView);

                // store the holder with the view.
                convertView.setTag(viewHolder);
            }
        }
        // reuse the current object's view holder
        else
            viewHolder = (FormItemHolder) convertView.getTag();

        // get the object you want to work with
        FormStructure form = forms.get(position);

        viewHolder.metaDataTextView.setText(form.getLabel());
        // Text is forced to black whatever the theme sets.
        viewHolder.metaDataTextView.setTextColor(Color.BLACK);
        // The holder keeps the row's FormStructure, so code holding the view's tag can reach it.
        viewHolder.form = form;
        // return the view to be used as a list item
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item ID.
        return position;
    }

    static class FormItemHolder {
        TextView metaDataTextView;
        FormStructure form;
    }
}
