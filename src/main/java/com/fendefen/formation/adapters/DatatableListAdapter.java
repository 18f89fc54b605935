/*
 * Shows each datatable as a list row with its name and last-modified date, reusing row views
 * through a holder kept in each view's tag. Each row's sync button updates that datatable through
 * DatatableService when a network connection is found and reports the outcome. It then reloads the
 * stored modified date into the same list object and redraws the list. The context must be an
 * Activity, because its layout inflater is used to build rows.
 */
package com.fendefen.formation.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.datatables.Datatable;
import com.fendefen.formation.classes.datatables.DatatableHelper;
import com.fendefen.formation.classes.datatables.DatatableService;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkUtil;

import java.util.ArrayList;

public class DatatableListAdapter extends ArrayAdapter {
    private final Context context;
    private final ArrayList<Datatable> dTables;

    //constructor, call on creation
    public DatatableListAdapter(Context context, ArrayList<Datatable> values) {
        // The same layout id is inflated directly in getView, so the parent's default row building
        // is not relied on.
        super(context, R.layout.datatable_list_item, values);

        this.context = context;
        this.dTables = values;
    }

    //called when rendering the list
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FormItemHolder viewHolder;
        //check to see if the reused view is null or not, if is not null then reuse it
        if (convertView == null) {
            // inflate the layout
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.datatable_list_item, parent, false);

            // well set up the ViewHolder
            viewHolder = new FormItemHolder();
            // Views are looked up only once per newly inflated row and cached in the holder, so
            // recycled rows skip the findViewById calls.
            if (convertView != null) {
                viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
                viewHolder.updatedTextView = (TextView) convertView.findViewById(R.id.updatedTextView);
                viewHolder.syncImageView = (ImageButton) convertView.findViewById(R.id.syncImage);

                // store the holder with the view.
                convertView.setTag(viewHolder);
            }
        }
        // reuse the current object's view holder
        else
            viewHolder = (FormItemHolder) convertView.getTag();

        // get the object you want to work with
        final Datatable dTable = dTables.get(position);

        viewHolder.id = dTable.getdTableID();
        viewHolder.nameTextView.setText(dTable.getDatatableName());
        // The "T" separating date and time in the stored value is shown as a space.
        viewHolder.updatedTextView.setText(dTable.getDateModified().replace("T", " "));

        // The listener is set again on every call, so a recycled row's button always acts on the
        // datatable at its current position.
        viewHolder.syncImageView.setOnClickListener(v -> {
            String message;
            if (NetworkUtil.networkConnectionFound(context)) {
                final ProgressDialog pDialog = new ProgressDialog(context, R.style.DarkPopUpTheme);
                pDialog.setTitle(context.getString(R.string.loading_please_wait));
                pDialog.setMessage(context.getString(R.string.updating_datatable, dTable.getDatatableName()));
                // disable backPressed
                pDialog.setCancelable(false);
                pDialog.show();

                // perform download
                DatatableService ds = new DatatableService(context);
                // The boolean result of updateForSync chooses between the success and error
                // messages.
                if (ds.updateForSync(dTable))
                    message = context.getString(R.string.datatable_updated, dTable.getDatatableName());
                else
                    message = context.getString(R.string.error_updating_datatable);

                pDialog.dismiss();
            } else
                message = context.getString(R.string.no_internet);

            // update user
            MyApplication.updateUser(message, Toast.LENGTH_SHORT);

            // refresh label
            DatatableHelper dh = new DatatableHelper(context);
            // The label refresh also runs when offline or after a failed update, and is skipped if
            // the database cannot be opened.
            if (dh.open()) {
                Datatable tempDTable = dh.getDataTableByID(dTable.getdTableID());
                // Writing into the shared list object lets notifyDataSetChanged show the new date.
                dTable.setDateModified(tempDTable.getDateModified());
                dh.close();
            }
            notifyDataSetChanged();
        });
        // return the view to be used as a list item
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions, not datatable ids.
        return position;
    }

    static class FormItemHolder {
        TextView nameTextView;
        TextView updatedTextView;
        ImageButton syncImageView;
        int id;
    }
}
