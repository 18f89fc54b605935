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

import com.google.gson.Gson;
import com.fendefen.formation.R;
import com.fendefen.formation.classes.FormStructure;
import com.fendefen.formation.classes.Forms;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkClient;
import com.fendefen.formation.helpers.NetworkUtil;
import com.fendefen.formation.helpers.ServiceUpdateStructure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists form structures. Each row's sync button fetches the current structure for that form from
 * the web service.
 */
public class formStructuresAdapter extends ArrayAdapter<FormStructure> {

    private final Context context;
    private final ArrayList<FormStructure> formStructures;

    public formStructuresAdapter(Context context, ArrayList<FormStructure> formStructures) {
        super(context, R.layout.exchange_list_item, formStructures);
        this.context = context;
        this.formStructures = formStructures;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //We only create the ViewHolder once,
        //other times we reuse the existing one
        FormItemHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(R.layout.form_structure_item, parent, false);

            //set up the ViewHolder
            holder = new FormItemHolder();
            if (rowView != null) {
                holder.formNameView = rowView.findViewById(R.id.formStructureNameView);
                holder.syncImageView = rowView.findViewById(R.id.formStructureSyncImage);

                //store the reference to the view holder
                rowView.setTag(holder);
            }
        } else {
            //just get the ViewHolder
            //since we've been here before
            holder = (FormItemHolder) rowView.getTag();
        }

        final FormStructure formStructure = formStructures.get(position);
        holder.formNameView.setText(formStructure.getLabel());
        // set the onclick listener on the imageview
        holder.syncImageView.setOnClickListener(view -> {
            String toastMsg = "";
            // first check that we have network connection
            // show notification while getting data
            if (NetworkUtil.networkConnectionFound(context)) {
                // This dialog cannot be cancelled, so it stays up until it is dismissed after the
                // request below.
                final ProgressDialog progress = new ProgressDialog(context, R.style.DarkPopUpTheme);
                progress.setTitle(context.getString(R.string.loading_please_wait));
                progress.setMessage(context.getString(R.string.updating_form_structure, formStructure.getLabel()));
                progress.setCancelable(false);
                progress.show();
                Map<String, Object> reqHashMap = new HashMap<>();
                // get the right method for web service
                reqHashMap.put("method", "FrmStrucDataSelectMobile");
                // get the parameters for the service
                NetworkClient client = new NetworkClient();
                Gson gson = new Gson();
                // This cast requires getServiceParams to return a HashMap.
                HashMap<String, Object> params = (HashMap<String, Object>) client.getServiceParams();

                Forms forms = new Forms();
                forms.setActive(true);
                // A current user must be set, since its company and user ids go into the request.
                forms.setCompanyID(MyApplication.getCurrentUser().getCompanyID());
                forms.setUserID(MyApplication.getCurrentUser().getUserID());
                forms.setFormID(formStructure.getFormJSONId());
                forms.setParentFormID(0);
                forms.setMethod("ViewData");
                params.put("Forms", gson.toJson(forms));
                reqHashMap.put("params", params);
                reqHashMap.put("id", "kServiceLogon");

                // request for the structure file to be updated; the result is handled when the
                // task ends, so the tap does not hold the main thread while the request runs
                new ServiceUpdateStructure(reqHashMap, "") {
                    @Override
                    protected void onPostExecute(boolean success) {
                        String toastMsg;
                        if (success) {
                            toastMsg = context.getString(R.string.form_structure_updated, formStructure.getLabel());
                        } else {
                            toastMsg = context.getString(R.string.error_updating_form_structure);
                        }
                        progress.dismiss();
                        MyApplication.updateUser(toastMsg, Toast.LENGTH_SHORT);
                        notifyDataSetChanged();
                    }
                }.execute();
                return;
            } else {
                toastMsg = context.getString(R.string.no_internet);
            }

            // finally, show the message to user and refresh the list
            MyApplication.updateUser(toastMsg, Toast.LENGTH_SHORT);
            // Redraws the rows after every attempt, whether it succeeded or failed.
            notifyDataSetChanged();
        });

        return rowView;
    }

    static class FormItemHolder {
        TextView formNameView;
        ImageButton syncImageView;
    }
}
