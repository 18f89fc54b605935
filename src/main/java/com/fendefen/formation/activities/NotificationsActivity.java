/*
 * Lists the current user's stored notifications as rows, lets the user filter them by text and act
 * on each one, and can close itself. onCreateView inflates the screen and calls setUpTable, which
 * reads notifications from DatabaseHelper, tags every row with its Notification and wires its
 * buttons; the filter watcher and processNotification later read that tag back.
 * processNotification saves responses or meta values locally, then hands the notification either
 * to the forms list fragment or to NotificationService. The forms list fragment must be supplied
 * through setFormsListFragment before any process or close action, since both use it without a
 * check.
 */
package com.fendefen.formation.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.FormSetMetaValue;
import com.fendefen.formation.classes.Notification.NotificationService;
import com.fendefen.formation.fragments.FormsListFragment;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkUtil;
import com.fendefen.formation.serviceClasses.Notification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NotificationsActivity extends Fragment {
    private LinearLayout superView;
    /**
     * Kept from onCreateView so setUpTable can inflate rows; it is only stored while the fragment
     * is attached to an activity.
     */
    private LayoutInflater inflater;
    /**
     * Holds one row per notification; each child is a LinearLayout whose tag is its Notification,
     * which the filter relies on.
     */
    private LinearLayout table;
    /**
     * Receives processed notifications and list refresh calls; it is set only through
     * setFormsListFragment.
     */
    private FormsListFragment formsListFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (container != null) {
            // Inflate the layout for this fragment
            superView = (LinearLayout) inflater.inflate(R.layout.notifications_screen, container, false);
            Button exitButton = superView.findViewById(R.id.next);
            exitButton.setOnClickListener(deleteView -> hideMe());
            table = superView.findViewById(R.id.tableNotifications);

            EditText txtFilter = superView.findViewById(R.id.filterText);
            txtFilter.addTextChangedListener(FilterTextListener());

            if (getActivity() != null) {
                this.inflater = inflater;
            }
        }
        // setUpTable inflates rows into table with the stored inflater, so it must run after both
        // are assigned above.
        setUpTable();

        return superView;
    }

    private TextWatcher FilterTextListener() {
        return new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every row is first made visible again, so that shortening or clearing the filter
                // brings back rows hidden by an earlier, longer filter.
                for (int i = 0; i < table.getChildCount(); i++) {
                    LinearLayout row = (LinearLayout) table.getChildAt(i);
                    row.setVisibility(View.VISIBLE);
                }

                for (int i = 0; i < table.getChildCount(); i++) {
                    LinearLayout row = (LinearLayout) table.getChildAt(i);
                    Notification notification = (Notification) row.getTag();
                    // A row stays visible when its title or message contains the filter text,
                    // ignoring case; an empty filter matches every row because every string
                    // contains the empty string.
                    if (!notification.getTitle().toLowerCase().contains(s.toString().toLowerCase()) && !notification.getNotificationMessage().toLowerCase().contains(s.toString().toLowerCase())) {
                        row.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    private void setUpTable() {
        DatabaseHelper db = new DatabaseHelper(getContext());
        // When the database cannot be opened, the table is left empty and no error is shown.
        if (db.open()) {
            ArrayList<Notification> notifications = db.getAllMyNotifications(MyApplication.getCurrentUser().getUserID());
            for (Notification notification : notifications) {
                LinearLayout row = (LinearLayout) inflater.inflate(R.layout.notification_row, table, false);
                row.setTag(notification);
                table.addView(row);

                TextView txtDate = row.findViewById(R.id.txtDate);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                // Only the first 19 characters, date and time to the second, are parsed, so any
                // fraction or zone suffix is dropped; a shorter string makes substring throw
                // StringIndexOutOfBoundsException.
                String cutFromDateString = notification.getDateAdded().substring(0, 19);
                Date date;
                try {
                    date = sdf.parse(cutFromDateString);
                    SimpleDateFormat sdfRead = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
                    if (date != null) {
                        txtDate.setText(sdfRead.format(date));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                TextView txtTitle = row.findViewById(R.id.txtNotificationTitle);
                TextView txtType = row.findViewById(R.id.txtNotificationType);
                TextView txtMessage = row.findViewById(R.id.txtNotificationMessage);
                Button cmdProcess = row.findViewById(R.id.cmdProcess);
                LinearLayout linearResponse = row.findViewById(R.id.linearLayoutResponse);
                EditText txtResponse = row.findViewById(R.id.txtNotificationResponse);
                txtMessage.setMovementMethod(new ScrollingMovementMethod());

                Button showMessage = row.findViewById(R.id.showMessage);
                // The message is copied into the tag now, so the full-text view shows the text as
                // it was when the table was built.
                showMessage.setTag(notification.getNotificationMessage());
                showMessage.setOnClickListener(this::onClick);

                Button showResponse = row.findViewById(R.id.showResponse);
                // The response box itself is the tag, so the full-text view shows whatever the
                // user has typed at click time.
                showResponse.setTag(txtResponse);
                showResponse.setOnClickListener(this::onClickResponse);

                txtTitle.setText(notification.getTitle());
                txtType.setText(notification.getType());
                txtMessage.setText(notification.getNotificationMessage());
                txtResponse.setText(notification.getReturnMessage());

                // Types are compared as exact, case-sensitive strings: "Form" rows get a view-case
                // label, and every other type gets a process or mark-read label.
                if (notification.getType().equals("Form")) {
                    if (getContext() != null) {
                        cmdProcess.setText(getContext().getString(R.string.view_case));
                    }
                } else {
                    if (getContext() != null) {
                        cmdProcess.setText(getContext().getString(R.string.process_mark_read));
                    }
                }

                // The response box is hidden by default and shown only for "Responses"
                // notifications, whose type label is also replaced by a localised string.
                linearResponse.setVisibility(View.GONE);
                if (notification.getType().equals("Responses")) {
                    if (getContext() != null) {
                        txtType.setText(getContext().getString(R.string.response));
                    }
                    linearResponse.setVisibility(View.VISIBLE);
                }

                // Status 0 rows are highlighted green and get a live process button, with the row
                // as its tag so processNotification can find the notification. Rows with any other
                // status lock the response box and keep the button only for "Form" notifications.
                if (notification.getStatus() == 0) {
                    row.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.android_green));
                    cmdProcess.setOnClickListener(onClick -> processNotification((Button) onClick));
                    cmdProcess.setTag(row);
                } else {
                    txtResponse.setFocusable(false);
                    if (notification.getType().equals("Form")) {
                        cmdProcess.setOnClickListener(onClick -> processNotification((Button) onClick));
                        cmdProcess.setTag(row);
                    } else {
                        cmdProcess.setVisibility(View.GONE);
                    }
                }
            }
            db.close();
        }
    }

    private void processNotification(Button cmdProcess) {
        // Nothing is processed without a network connection; the user sees a toast and the row
        // stays as it was.
        if (!NetworkUtil.networkConnectionFound(getContext())) {
            if (getContext() != null) {
                Toast.makeText(getContext(), getContext().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
            return;

        }
        LinearLayout selectedRow = (LinearLayout) cmdProcess.getTag();
        Button process = selectedRow.findViewById(R.id.cmdProcess);

        Notification myNotification = (Notification) selectedRow.getTag();

        if (myNotification.getType().equals("Responses")) {
            EditText response = selectedRow.findViewById(R.id.txtNotificationResponse);

            // An empty response is rejected before anything is disabled or saved.
            if (response.getText().length() == 0) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), getContext().getString(R.string.responding_empty), Toast.LENGTH_LONG).show();
                }
                return;
            }
            myNotification.setReturnMessage(response.getText().toString());
            response.setEnabled(false);
        }

        // The button is disabled before any saving, so repeated taps cannot process the same row
        // twice.
        process.setEnabled(false);

        DatabaseHelper db = new DatabaseHelper(getContext());
        // The type check comes first, so the database is opened only for a matching type, and each
        // branch closes it itself.
        if (myNotification.getType().equals("Responses") && db.open()) {

            db.saveResponseText(myNotification);
            db.close();
        }

        if (myNotification.getType().equals("MetaData") && db.open()) {
            FormSet formSet = db.getFormSetsByOnlineID(myNotification.getInstantId(), myNotification.getUserId());
            if (formSet != null) {
                ArrayList<FormSetMetaValue> formSetMetaValues = db.getMetaValuesByFormSetId(formSet.getId());
                // FilledFormId is used as an index into the form set's meta values: with three
                // values, indexes 0 to 2 pass this check and 3 skips the update. The forms list
                // and its filter options are rebuilt only after a value was changed.
                if ((formSetMetaValues.size() - 1) >= myNotification.getFilledFormId()) {
                    FormSetMetaValue metaValue = formSetMetaValues.get(myNotification.getFilledFormId());
                    metaValue.setValue(myNotification.getNotificationMessage());
                    db.updateFormSetMetaValue(metaValue);
                    db.close();
                    formsListFragment.populateFormSetList();
                    formsListFragment.populateFilterOptions();
                } else {
                    db.close();
                }
            } else {
                db.close();
            }
        }

        // Information notifications go to the forms list fragment, and the row gets the border
        // background in place of its highlight. Every other type, including those saved above, is
        // sent on to NotificationService together with the process button.
        if (myNotification.getType().equals("Information")) {
            selectedRow.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border));
            formsListFragment.processNotification(myNotification);
        } else {
            NotificationService notificationService = new NotificationService(getContext());
            notificationService.updateNotification(myNotification, process, formsListFragment);
        }

        // A "Form" notification also closes this screen after it is sent on.
        if (myNotification.getType().equals("Form")) {
            hideMe();
        }
    }

    /**
     * Removes this screen with a fade and tells the forms list fragment that it is on top again.
     */
    public void hideMe() {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        transaction.remove(this);
        transaction.commit();
        formsListFragment.setOnTop(true);
    }

    public void setFormsListFragment(FormsListFragment formsListFragment) {
        this.formsListFragment = formsListFragment;
    }


    /**
     * Opens the stored message text in a NotificationTextShow over fragmentContainer; adding it to
     * the back stack lets the back button close it.
     */
    private void onClick(View view) {
        NotificationTextShow notificationTextShow = new NotificationTextShow();
        Button show = (Button) view;
        notificationTextShow.setText(show.getTag().toString());

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.add(R.id.fragmentContainer, notificationTextShow);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Works like onClick, but reads the response box's current text.
     */
    private void onClickResponse(View view) {
        NotificationTextShow notificationTextShow = new NotificationTextShow();
        Button show = (Button) view;
        notificationTextShow.setText(((EditText) show.getTag()).getText().toString());

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.add(R.id.fragmentContainer, notificationTextShow);
        transaction.addToBackStack(null);
        transaction.commit();
    }

}
