/*
 * Lists the pending media of one started form, two items per list row, and shows upload progress
 * for it. onCreateView reads the form from the arguments, loads its pending media through
 * prepareListData, and publishes the instance in a static field. Outside code then calls
 * startProgress, updateProgress and stopProgress with a form id, and each call acts only when that
 * id matches the shown form. checkMediaUploads marks single items as submitted in the adapter.
 */
package com.fendefen.formation.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.fendefen.formation.R;
import com.fendefen.formation.activities.InstanceInfoActivity;
import com.fendefen.formation.adapters.PendingMediaListAdapter;
import com.fendefen.formation.classes.DoubleMedia;
import com.fendefen.formation.classes.FormMedia;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.classes.customViews.CustomListView;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class PendingMediaListFragment extends Fragment {

    /**
     * Set in onCreateView and returned by getInstance so outside code can push upload progress to
     * the screen currently shown.
     */
    private static PendingMediaListFragment pendingMediaListFragment;
    /**
     * Media held two per row, built by prepareListData and handed to the adapter.
     */
    private final List<DoubleMedia> listDataChild = new ArrayList<>();
    private PendingMediaListAdapter listAdapter;
    /**
     * Total of pending media items, counting both halves of each pair; used as the progress
     * maximum and as the total in the counter text.
     */
    private int origMediaSize = 0;
    private ProgressBar progressBar;
    private TextView noInternet;
    private TextView connectionDetected;
    private View view;
    private UserForm userForm;
    /**
     * One-based position of the item being uploaded, shown as "n of total".
     */
    private int mediaCounter = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Requires arguments holding the form under "startedForm"; the action bar title is set
        // from it before the container check.
        this.userForm = (UserForm) (getArguments()).getSerializable("startedForm");
        pendingMediaListFragment = PendingMediaListFragment.this;
        ActionBar actionBar = ((InstanceInfoActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getActivity().getString(R.string.pending_media, userForm.getName()));
        }
        if (container == null) {
            return this.view;
        }

        this.view = inflater.inflate(R.layout.pending_media_list, container, false);

        if (getActivity() != null) {
            CustomListView listView = this.view.findViewById(R.id.lvExp);
            progressBar = this.view.findViewById(R.id.progressBar);
            noInternet = this.view.findViewById(R.id.noInternet);
            // With a connection present the status text already reads as submitting before any
            // progress call arrives.
            if (NetworkUtil.networkConnectionFound(getActivity())) {
                noInternet.setText(R.string.submitting_media);
            }
            connectionDetected = this.view.findViewById(R.id.connectionDetected);
            // preparing list data
            prepareListData();

            listAdapter = new PendingMediaListAdapter(getActivity(), listDataChild);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(onFormClickListener());
        }
        return this.view;
    }

    private AdapterView.OnItemClickListener onFormClickListener() {
        // Item clicks are accepted but do nothing.
        return (parent, view, position, id) -> {

        };
    }

    public static PendingMediaListFragment getInstance() {
        return pendingMediaListFragment;
    }

    public void startProgress(int formID) {
        // Only reacts for this form while the bar is hidden, so a repeated start does not reset a
        // running count.
        if (formID == userForm.getId() && !progressBar.isShown()) {
            mediaCounter = 1;
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(origMediaSize);
            noInternet.setText(R.string.submitting_media);
            String indicator = mediaCounter + " of " + origMediaSize;
            connectionDetected.setText(indicator);
        }
    }

    public void updateProgress(int formID, int mediaID) {
        if (formID == userForm.getId()) {
            for (DoubleMedia dbMedia : listDataChild) {
                if (mediaID == dbMedia.media1.getId()) {
                    // The counter moves only for an id found in this list and is capped at the
                    // total; with 5 items it reads 2 of 5 after the first matching update and
                    // stays at 5 of 5 once reached.
                    mediaCounter = Math.min(mediaCounter + 1, origMediaSize);
                    String indicator = mediaCounter + " of " + origMediaSize;
                    connectionDetected.setText(indicator);
                    break;
                } else if (dbMedia.media2 != null && mediaID == dbMedia.media2.getId()) {
                    mediaCounter = Math.min(mediaCounter + 1, origMediaSize);
                    String indicator = mediaCounter + " of " + origMediaSize;
                    connectionDetected.setText(indicator);
                    break;
                }
            }
            // The bar is also shown here, so updates that arrive without a start call still
            // display progress.
            if (!progressBar.isShown()) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(origMediaSize);

            }
            progressBar.setProgress(mediaCounter);
        }
    }

    public void stopProgress(int formID) {
        // Acts only while the bar is showing, then resets the counter for the next upload run.
        if (formID == userForm.getId() && progressBar.isShown()) {
            noInternet.setText(R.string.media_submitted);
            connectionDetected.setText("");
            progressBar.setVisibility(View.GONE);
            mediaCounter = 1;
        }
    }

    public void checkMediaUploads(int mediaId) {
        // Marks the item with this id as submitted and redraws the list so its state shows.
        listAdapter.getMedia(mediaId).setSubmitted(true);
        listAdapter.notifyDataSetChanged();
    }

    /*
     * Preparing the list data
     */
    private void prepareListData() {
        DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
        if (dbHelper.open()) {

            ArrayList<FormMedia> arrayList = dbHelper.getPendingMediaByFilledFormID(MyApplication.getCurrentUser().getUserID(), this.userForm.getId());
            // Example: five pending items give rows (0,1), (2,3) and 4 alone, so listDataChild
            // gets 3 entries and origMediaSize becomes 5.
            for (int i = 0; i < arrayList.size(); i = i + 2) {
                DoubleMedia dbMedia = new DoubleMedia();
                dbMedia.media1 = arrayList.get(i); // pair 1st item with 2nd
                this.origMediaSize++;
                if ((i + 1) != arrayList.size()) { // if has more media
                    dbMedia.media2 = arrayList.get(i + 1);
                    this.origMediaSize++;
                }
                listDataChild.add(dbMedia);
            }

            dbHelper.close();
        }
    }
}
