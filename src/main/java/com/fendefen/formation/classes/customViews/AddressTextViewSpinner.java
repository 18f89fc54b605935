package com.fendefen.formation.classes.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.fendefen.formation.R;
import com.fendefen.formation.adapters.DropdownAdapter;

import java.util.ArrayList;

/**
 * Represents a Textview that looks and behaves like a Spinner.
 */
public class AddressTextViewSpinner extends AppCompatTextView {
    private final TextView currentTextView = this;

    /**
     * Holds the caller's own list, including the inserted placeholder.
     */
    private ArrayList<String> options;
    private PopupWindow _p;
    private ListView _lv;

    /**
     * Constructs a AddressTextViewSpinner.
     *
     * @param context The activity that this view will be used in.
     */
    public AddressTextViewSpinner(Context context) {
        super(context);
    }

    /**
     * Constructs a AddressTextViewSpinner.
     *
     * @param context The activity that this view will be used in.
     * @param attributeSet The list of attributes for this view.
     */
    public AddressTextViewSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Sets the options for this spinner, with a leading "Select Address" entry.
     *
     * @param options The options for this spinner.
     */
    public void setOptions(ArrayList<String> options) {
        this.options = options;
        // The passed list is modified in place, so calling this twice with the same list inserts
        // the placeholder twice.
        options.add(0, "Select Address");
        // Each call rebuilds the list view and replaces both click listeners.
        init();
    }

    /**
     * Gets the options for this spinner.
     *
     * @return The options for this spinner.
     */
    public ArrayList<String> getOptions() {
        return options;
    }

    /**
     * Initializes and configures all options in the AddressTextViewSpinner view.
     *
     */
    private void init() {
        _lv = new ListView(getContext());
        _lv.setAdapter(new DropdownAdapter(getContext(), options, LayoutInflater.from(getContext())));
        _lv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_colour_white));

        // On select.
        _lv.setOnItemClickListener((parent, view, position, id) -> {
            _p.dismiss();
            // Picking the placeholder at position 0 sets it as the text like any other option.
            setText((String) parent.getItemAtPosition(position));
        });

        // On click action.
        this.setOnClickListener(v -> {
            // A new popup is built on every click, sized to this view's width at that moment.
            // Outside touches dismiss it.
            _p = new PopupWindow(getContext());
            _p.setContentView(_lv);
            _p.setWidth(currentTextView.getWidth());
            _p.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            _p.setTouchable(true);
            _p.setFocusable(true);
            _p.setOutsideTouchable(true);
            _p.setAnimationStyle(android.R.style.Animation_Dialog);

            _p.showAsDropDown(v);
        });
    }
}
