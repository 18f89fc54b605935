/*
 * Lists UserForms, each row showing the form name joined with its parent form set's name, the last
 * downloaded date and a radio group with maintainLocal and downloadUpdate buttons. The chosen
 * radio id is stored on the UserForm through setCheckedID, so choices survive row recycling and
 * can be read back from the public forms list. Each radio button's tag holds its current row
 * position, which the single change listener uses to find the form to update.
 */
package com.fendefen.formation.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.helpers.DatabaseHelper;

import java.util.ArrayList;

public class FormsWithDiffsListAdapter extends ArrayAdapter<UserForm> {

    private final Context context;
    /**
     * Public so callers can read each form's stored radio choice after the user picks.
     */
    public final ArrayList<UserForm> forms;

    public FormsWithDiffsListAdapter(Context context, ArrayList<UserForm> forms) {
        super(context, R.layout.exchange_list_item, forms);
        this.context = context;
        this.forms = forms;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FormItemHolder holder;

        View rowView = convertView;

        if (rowView == null) {

            // Requires an Activity context for the cast.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(R.layout.form_diff_layout, parent, false);
            holder = new FormItemHolder();
            if (rowView != null) {
                holder.formNameTextView = rowView
                        .findViewById(R.id.formNameTextView);

                holder.lastDownloaded = rowView
                        .findViewById(R.id.lastDownloaded);

                holder.radioGroup = rowView
                        .findViewById(R.id.radioGroup);

                holder.maintainLocalRadio = rowView
                        .findViewById(R.id.maintainLocal);

                holder.downloadUpdate = rowView
                        .findViewById(R.id.downloadUpdate);


                // Attached once per inflated row; the row it serves is found through the button
                // tags set on each bind.
                holder.radioGroup.setOnCheckedChangeListener(checkedChangedListener());

                rowView.setTag(holder);
            }

        } else {
            holder = (FormItemHolder) rowView.getTag();
        }

        UserForm userForm = forms.get(position);


        // Clearing first stops a recycled row showing the previous form's choice; the listener
        // fires with -1, finds no button and writes nothing.
        holder.radioGroup.clearCheck();

        // Tags must be updated before check below, or the listener would store this choice on the
        // previously bound form.
        holder.maintainLocalRadio.setTag(position);
        holder.downloadUpdate.setTag(position);


        String lastDownloaded = context.getString(R.string.last_downloaded, userForm.getLastDownloadedDate());

        holder.lastDownloaded.setText(lastDownloaded);

        holder.radioGroup.check(userForm.getCheckedID());


        DatabaseHelper dbh = null;
        // Opens the database on every bind; any exception while opening, querying or building the
        // name falls back to the form name alone.
        try {

            dbh = new DatabaseHelper(context);

            if (dbh.open()) {

                FormSet parentFormSet = dbh.getFormSetsByID(userForm.getFormSetId());

                String name = userForm.getName() + " - " + parentFormSet.getName();

                holder.formNameTextView.setText(name);

                // Only reached on success; the catch block closes the helper on failure.
                dbh.close();
            }
        } catch (Exception e) {
            holder.formNameTextView.setText(userForm.getName());
            if (dbh != null) {
                dbh.close();
            }

        }


        return rowView;
    }

    private RadioGroup.OnCheckedChangeListener checkedChangedListener() {
        return (radioGroup, i) -> {
            // findViewById returns null for -1 after clearCheck, so clearing never overwrites a
            // stored choice.
            RadioButton radioButton = radioGroup.findViewById(i);

            if (radioButton != null) {
                // Position is the Integer tag set during the most recent bind of this row.
                int position = (int) radioButton.getTag();

                forms.get(position).setCheckedID(radioGroup.getCheckedRadioButtonId());
            }
        };
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class FormItemHolder {
        TextView formNameTextView;
        TextView lastDownloaded;
        RadioGroup radioGroup;
        RadioButton maintainLocalRadio;
        RadioButton downloadUpdate;
    }
}
