/*
 * Shows UserForms as rows with name, pending media text, a traffic-light image chosen by status,
 * and a delete icon for status-0 forms. Deleting goes through a confirmation dialog, then removes
 * the database row from the "form" table, removes the item from the list, refreshes, and reports
 * the position to the delete listener when one was given. The two constructors differ only in
 * whether that listener is set.
 */
package com.fendefen.formation.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.fragments.FormCopiesFragment;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.interfaces.ISubFormDeleteListener;

import java.util.List;

public class InstanceInfoListAdapter extends ArrayAdapter<UserForm> {

    /**
     * Null when built with the short constructor, in which case deletions are not reported.
     */
    private ISubFormDeleteListener listener;
    private final Context context;
    /**
     * Also the ArrayAdapter's backing list, so removing from it and notifying shrinks the
     * displayed rows.
     */
    private final List<UserForm> formRecordItems;

    public InstanceInfoListAdapter(Context context, List<UserForm> formRecordItems) {
        super(context, R.layout.list_group, formRecordItems);
        this.context = context;
        this.formRecordItems = formRecordItems;
    }

    public InstanceInfoListAdapter(Context context, List<UserForm> formRecordItems, ISubFormDeleteListener listener) {
        super(context, R.layout.list_group, formRecordItems);
        this.context = context;
        this.formRecordItems = formRecordItems;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final UserForm filledForm = formRecordItems.get(position);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // No view holder: the four views are looked up again on every bind.
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
        TextView tvMediaCount = convertView.findViewById(R.id.mediaCount);
        ImageView imgTrafficlight = convertView.findViewById(R.id.imageView);
        ImageView imageViewDelete = convertView.findViewById(R.id.deleteImageView);

        String mediaCountStr;

        // Example: 3 pending items produce media_pending with "3"; zero or less produces
        // no_pending_media.
        if (filledForm.getPendingMediaCount() > 0) {
            mediaCountStr= context.getString(R.string.media_pending, String.valueOf(filledForm.getPendingMediaCount()));
        } else {
            mediaCountStr= context.getString(R.string.no_pending_media);
        }

        tvMediaCount.setText(mediaCountStr);


        // only forms with status 0 can be deleted
        if (filledForm.getStatus() == 0) {

            imageViewDelete.setVisibility(View.VISIBLE);

            // Set on every bind so the listener captures the form and position currently shown in
            // this recycled row.
            imageViewDelete.setOnClickListener(view -> {

                showDeleteDialog(filledForm, position);

            });
        } else {
            imageViewDelete.setVisibility(View.GONE);
        }

        // Statuses 0 to 5 each pick one image; any other value leaves the image from the layout or
        // a recycled row.
        switch (filledForm.getStatus()) {
            case 0:
                imgTrafficlight
                        .setImageResource(R.drawable.drw_traffic_red);
                break;
            case 2:
                imgTrafficlight
                        .setImageResource(R.drawable.drw_traffic_purple_s);
                break;
            case 3:
                imgTrafficlight
                        .setImageResource(R.drawable.drw_traffic_green_p);
                break;
            case 5:
                imgTrafficlight
                        .setImageResource(R.drawable.drw_traffic_green_s);
                break;
            case 4:
                imgTrafficlight
                        .setImageResource(R.drawable.drw_traffic_blue_s);
                break;
            case 1:
                imgTrafficlight
                        .setImageResource(R.drawable.drw_traffic_yellow);
                break;
        }

        lblListHeader.setText(filledForm.getName());

        return convertView;
    }

    /**
     * Yes clears the static FormCopiesFragment.addedFormSet before deleting; No only dismisses.
     */
    private void showDeleteDialog(final UserForm filledForm, final int position) {

        String dialogTitleStr = context.getString(R.string.delete_form_title);
        String dialogMsg = context.getString(R.string.delete_form_message);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context,
                R.style.DarkPopUpTheme);

        alertDialogBuilder.setTitle(dialogTitleStr).setMessage(dialogMsg).setPositiveButton(R.string.yes_text, (dialogInterface, i) -> {
            FormCopiesFragment.addedFormSet = null;
            deleteFilledForm(filledForm, position);
        }).setNegativeButton(R.string.no_text, (dialogInterface, i) -> {
            dialogInterface.dismiss();
        }).show();

    }

    /**
     * Deletes from the "form" table by id when the database opens; the list removal and refresh
     * run either way.
     */
    private void deleteFilledForm(final UserForm filledForm, final int position) {

        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        if (databaseHelper.open()) {
            databaseHelper.deleteRecord("form", "id", filledForm.getId());
            databaseHelper.close();
        }

        // Removes by object equality; the reported position is the one captured when the row was
        // last bound.
        formRecordItems.remove(filledForm);
        notifyDataSetChanged();

        if (listener != null) {
            listener.deleteSubFormSet(position);
        }
    }

    /**
     * Ids are positions, so they shift after each deletion.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
