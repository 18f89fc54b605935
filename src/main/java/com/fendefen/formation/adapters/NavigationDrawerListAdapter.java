/*
 * Shows the user's forms in the navigation drawer, each as a title plus a traffic-light status
 * icon. Every bind turns the whole UserForm list into NavigationDrawerItem objects and takes the
 * one at the position, so each row reflects the form's current name and status. setStatus changes
 * a form in that list and then asks for a redraw.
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
import com.fendefen.formation.classes.NavigationDrawerItem;
import com.fendefen.formation.classes.UserForm;

import java.util.ArrayList;

public class NavigationDrawerListAdapter extends ArrayAdapter<UserForm> {
    private final Context context;
    private final ArrayList<UserForm> lstForm;
    private final int layoutResourceId = R.layout.navigation_drawer_item;

    public NavigationDrawerListAdapter(final Context context, ArrayList<UserForm> lstForm) {
        super(context, R.layout.navigation_drawer_item, lstForm);

        this.context = context;
        this.lstForm = lstForm;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rebuilds one NavigationDrawerItem per form on every call, so each bind costs time linear
        // in the list size. The position must be a valid index into lstForm.
        NavigationDrawerItem form = setUpNavigationDrawerItems().get(position);
        View view;

        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResourceId, parent, false);
        } else {
            view = convertView;
        }

        if (view != null) {
            // The item only holds references to this row's views, and they are looked up again on
            // every bind because no holder is stored in the tag.
            form.setDrawerTextView((TextView) view.findViewById(R.id.drawerFormTitleTextView));
            form.setDrawerImageView((ImageView) view.findViewById(R.id.drawerStatusImageView));
            if (form.getDrawerTextView() != null) {
                form.getDrawerTextView().setText(form.getFormName());
            }

            if (form.getDrawerImageView() != null) {
                // status icon per form status
                switch (form.getStatus()) {
                    case 0:
                        form.getDrawerImageView().setImageResource(R.drawable.drw_traffic_red);
                        break;
                    case 1:
                        form.getDrawerImageView().setImageResource(R.drawable.drw_traffic_yellow);
                        break;
                    case 2:
                        form.getDrawerImageView().setImageResource(R.drawable.drw_traffic_purple_s);
                        break;
                    case 3:
                        form.getDrawerImageView().setImageResource(R.drawable.drw_traffic_green_p);
                        break;
                    case 4:
                        form.getDrawerImageView().setImageResource(R.drawable.drw_traffic_blue_s);
                        break;
                    case 5:
                        form.getDrawerImageView().setImageResource(R.drawable.drw_traffic_green_s);
                        break;
                }
            }
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Copies the structure id, name and status of each form in list order, so adapter positions
     * match lstForm indexes.
     */
    private ArrayList<NavigationDrawerItem> setUpNavigationDrawerItems() {
        ArrayList<NavigationDrawerItem> lstFormDrawerItem = new ArrayList<>();

        for (UserForm usrForm : lstForm) {
            lstFormDrawerItem.add(new NavigationDrawerItem(usrForm.getFormStructureId(), usrForm.getName(), usrForm.getStatus()));
        }
        return lstFormDrawerItem;
    }

    /**
     * Only the first form whose id equals the argument is updated. notifyDataSetChanged runs even
     * when nothing matched.
     */
    public void setStatus(int formStructureId, int status) {
        for (UserForm usrForm : lstForm) {
            if (usrForm.getId() == formStructureId) {
                usrForm.setStatus(status);
                break;
            }
        }
        notifyDataSetChanged();
    }

}
