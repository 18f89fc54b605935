/*
 * Renders each FormSet as a row with its name, creation date, remote id, metadata and the progress
 * of its child UserForms, and keeps a sparse map of selected positions for multi-select. getView
 * parses the stored date string, fills the cached views, optionally builds one TextView per
 * metadata line, counts submitted and synced forms, and tints a status background from those
 * counts. The public showMetaData flag is read on every bind, so a change shows on the next
 * redraw. toggleSelection and removeSelection change the selection map and each call
 * notifyDataSetChanged.
 */
package com.fendefen.formation.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.helpers.DimensionsHelper;
import com.fendefen.formation.helpers.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FormSetListAdapter extends ArrayAdapter<FormSet> {

    /**
     * When true, the summary and date views are hidden and the metadata list is filled instead;
     * skipped sets ignore it.
     */
    public boolean showMetaData;

    private final Context context;
    private final ArrayList<FormSet> lstFormSet;

    /**
     * Full pattern needs a literal 'T' between date and time; sdf2 parses date-only strings and
     * also formats the date shown in every row.
     */
    private final SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss", Locale.getDefault());
    private final SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    /**
     * Keys are list positions and only true values are stored, because deselecting deletes the
     * key.
     */
    private SparseBooleanArray mSelectedItemsIds;

    public FormSetListAdapter(Context context, ArrayList<FormSet> lstFormSet) {
        super(context, R.layout.form_record_item, lstFormSet);
        this.context = context;
        this.lstFormSet = lstFormSet;
        mSelectedItemsIds = new SparseBooleanArray();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FormSetItemHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            // The cast requires an Activity context; any other context throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(R.layout.form_record_item, parent,
                    false);
            // configure view holder
            holder = new FormSetItemHolder();
            if (rowView != null) {
                holder.formMetaDataTextView = rowView
                        .findViewById(R.id.formAddressTextView);
                holder.formInstanceTextView = rowView
                        .findViewById(R.id.formInstanceTextView);
                holder.formInstanceNameTextView = rowView
                        .findViewById(R.id.instanceNameTextView);
                holder.formDateTextView = rowView
                        .findViewById(R.id.formDateTextView);
                holder.formSubmittedTextView = rowView
                        .findViewById(R.id.formSubmittedTextView);
                holder.statusLayout = rowView
                        .findViewById(R.id.formStatus);
                holder.formSyncedTextView = rowView
                        .findViewById(R.id.formSyncedTextView);
                holder.imageView = rowView.findViewById(R.id.image);
                holder.metaDataLayout = rowView.findViewById(R.id.metaDataListView);
                holder.metaDataShowList = rowView.findViewById(R.id.metaDataShowList);
                rowView.setTag(holder);
            }



        } else {
            holder = (FormSetItemHolder) rowView.getTag();
        }

        FormSet formset = lstFormSet.get(position);

        String dateCreatedStr = formset.getDateCreated();
        // Defaults to the current time, so an empty or unparseable string displays today's date.
        Date dateCreated = new Date();

        if (dateCreatedStr != null && !dateCreatedStr.isEmpty()) {
            // try the full timestamp format first, then the date-only format
            try {
                dateCreated = sdf1.parse(dateCreatedStr);
            } catch (Exception e) {

                // A date-only string fails sdf1 at the missing 'T' literal and is parsed here
                // instead.
                try {
                    dateCreated = sdf2.parse(dateCreatedStr);
                } catch (Exception e1) {

                    try {
                        dateCreated = sdf2.parse(dateCreatedStr);
                        dateCreated = sdf2.parse(dateCreatedStr);
                    } catch (Exception e2) {
                        e.printStackTrace();
                    }
                }
            }
        }
        holder.formInstanceNameTextView.setText(formset.getName());

        // Looked up on every bind rather than cached in the holder; the empty-text branch clears
        // an id left by a recycled row.
        if (rowView != null) {
            int onlineId = formset.getOnlineID();
            TextView remoteFormsetId = rowView.findViewById(R.id.remoteFormsetId);
            if (onlineId != 0) {
                remoteFormsetId.setText(context.getString(R.string.remote_instance, onlineId));
            } else {
                remoteFormsetId.setText("");
            }
        }

        // Skipped sets show only their name; the metadata list is still emptied so a recycled row
        // shows none of its old entries.
        if (formset.getSkipped()) {
            holder.metaDataShowList.removeAllViews();
            holder.formDateTextView.setVisibility(View.VISIBLE);
            holder.formMetaDataTextView.setVisibility(View.VISIBLE);
            holder.formMetaDataTextView.setText(formset.getName());
        } else {
            if (!showMetaData) {
                holder.formMetaDataTextView.setText(formset.getDisplayInfo());
                holder.formDateTextView.setVisibility(View.VISIBLE);
                holder.formMetaDataTextView.setVisibility(View.VISIBLE);
            } else {
                holder.formDateTextView.setVisibility(View.GONE);
                holder.formMetaDataTextView.setVisibility(View.GONE);
            }


            // Emptying first stops recycled rows from collecting extra metadata views on each
            // bind.
            holder.metaDataShowList.removeAllViews();

            if (showMetaData) {

                ArrayList<String> lstMetaData = formset.getDisplayInfoList();

                // Each string becomes one wrap-content TextView, added in list order.
                for (int i = 0; i < lstMetaData.size(); i++) {

                    String metaData = lstMetaData.get(i);

                    LinearLayout.LayoutParams lbl = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    TextView mTextView = new TextView(context);
                    mTextView.setLayoutParams(lbl);
                    mTextView.setText(metaData);

                    holder.metaDataShowList.addView(mTextView);
                }
            }


        }

        // When the stored string is null the date text is not set at all, keeping whatever the
        // view already held.
        if (formset.getDateCreated() != null) {
            if (dateCreated != null) {
                holder.formDateTextView.setText(sdf2.format(dateCreated));

            }
        }

        // Label built in code rather than from resources, showing the numeric online id when it is
        // non-zero.
        String onlineID = "None Submitted";

        if (formset.getOnlineID() != 0) {
            onlineID = "Instance ID: " + formset.getOnlineID();
        }

        holder.formInstanceTextView.setText(onlineID);

        // Icons appear only on tablets with the current user's dash-icon setting on; otherwise the
        // image view is left as it was.
        if (MyApplication.getCurrentUser().getDashIcons() && DimensionsHelper.isTablet(context)) {
            if (formset.getMetatype() != null) {
                holder.imageView.setVisibility(View.VISIBLE);
                if (formset.getMetatype().getName() != null) {
                    holder.imageView.setImageResource(getIconByName(formset
                            .getMetatype().getName()));
                }
            } else {
                // INVISIBLE keeps the icon's space so rows without a metatype stay aligned with
                // the others.
                holder.imageView
                        .setImageResource(R.drawable.ic_shape_plus_grey600_48dp);
                holder.imageView.setVisibility(View.INVISIBLE);

            }
        }

        int formsTotal = formset.getFormsList().size();

        // hasErrors is a 0/1 flag; the two counters are tallied in the loop below.
        int hasErrors = 0, formsSubmitted = 0, formsSynced = 0;

        for (UserForm userForm : formset.getFormsList()) {

            // Once any form with status 2 is met, the flag stays at 1 for the rest of the loop.
            if (hasErrors == 0) {
                if (userForm.getStatus() == 2) {
                    hasErrors = 1;
                }
            }

            // A submitted form counts toward both submitted and synced totals.
            if (userForm.isSubmit()) {
                formsSubmitted++;
                formsSynced++;

                if (hasErrors == 0) {
                    // Rewrites the form's status during rendering, but only while no status-2 form
                    // has appeared earlier in the list; a submitted form that itself has status 2
                    // already set the flag above and keeps its status.
                    userForm.setStatus(5);
                }
            }

            // Forms reset to 5 above no longer match here, so they are not counted as synced a
            // second time.
            if (userForm.getStatus() == 4) {
                formsSynced++;
            }

        }

        // Tablets get the compact x_of_y text; phones get the submitted_x_of_y and synced_x_of_y
        // variants. Example: 2 of 3 forms submitted passes "2" and "3".
        if (DimensionsHelper.isTablet(context)) {
            String submitted = context.getString(R.string.x_of_y, String.valueOf(formsSubmitted), String.valueOf(formsTotal));

            holder.formSubmittedTextView.setText(submitted);

            String synced = context.getString(R.string.x_of_y, String.valueOf(formsSynced), String.valueOf(formsTotal));
            holder.formSyncedTextView.setText(synced);
        } else {
            String submitted = context.getString(R.string.submitted_x_of_y, String.valueOf(formsSubmitted), String.valueOf(formsTotal));

            holder.formSubmittedTextView.setText(submitted);

            String synced = context.getString(R.string.synced_x_of_y, String.valueOf(formsSynced), String.valueOf(formsTotal));
            holder.formSyncedTextView.setText(synced);
        }

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.rounded_edges_no_colour);


        if (drawable != null) {
            // mutate gives this row its own drawable state, so tinting one row does not recolour
            // others loaded from the same resource.
            drawable = drawable.mutate();

            // First match wins. Example: 3 forms, all submitted, no status 2 gives synced 3 and
            // submitted 3, so green; 3 forms all at status 4 and none submitted gives red; an
            // empty form list gives 0 == 0 on both counts, so green.
            if (hasErrors == 1) {
                drawable.setTint(ContextCompat.getColor(context, R.color.clr_purple));
            } else if (formsSynced == formsTotal && formsSubmitted == formsTotal) {
                drawable.setTint(ContextCompat.getColor(context, R.color.clr_green));
            } else if (formsSynced == formsTotal && formsSubmitted == 0) {
                drawable.setTint(ContextCompat.getColor(context, R.color.clr_red));
            } else {
                drawable.setTint(ContextCompat.getColor(context, R.color.clr_amber));
            }

            holder.statusLayout.setBackground(drawable);

        }
        return rowView;

    }

    /**
     * Reads the boolean "dmsUser" from the private "dms" preferences, false when absent.
     */
    private boolean isDmsUser() {
        SharedPreferences dmsSp = context.getSharedPreferences("dms", Context.MODE_PRIVATE);
        Boolean dmsUser = dmsSp.getBoolean("dmsUser", false);

        return dmsUser;
    }

    /**
     * Maps a metatype name to an icon: 0 for null, three named types to their icons, anything else
     * to the plus-shape placeholder.
     */
    private int getIconByName(String typeName) {

        if (typeName == null) {
            return 0;
        }

        switch (typeName) {
            case "Property":
                return R.drawable.ic_home_variant_grey600_48dp;
            case "Company":
                return R.drawable.ic_chart_line_grey600_48dp;
            case "Person":
                return R.drawable.drw_account_grey;
            default:
                return R.drawable.ic_shape_plus_grey600_48dp;
        }
    }

    /**
     * Ids are positions, not stable identifiers.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    static class FormSetItemHolder {
        TextView formInstanceNameTextView;
        TextView formInstanceTextView;
        TextView formMetaDataTextView;
        TextView formSubmittedTextView;
        TextView formSyncedTextView;
        TextView formDateTextView;
        LinearLayout statusLayout;
        ImageView imageView;
        LinearLayout metaDataLayout;
        LinearLayout metaDataShowList;

    }

    /**
     * Replaces the map rather than clearing it, so a map returned earlier by getSelectedIds keeps
     * its old entries.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * get returns false for absent keys, so an unselected position becomes selected and a selected
     * one is deleted.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }


    private void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, true);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    /**
     * Returns the live map, so later toggles show through the caller's reference.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }


}
