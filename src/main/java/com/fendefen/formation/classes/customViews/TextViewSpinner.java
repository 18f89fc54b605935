/*
 * Turns a text view into a dropdown whose first entry is the localized "please select" prompt.
 * setOptions copies the given list, puts the prompt at index 0 unless it is already there, and
 * builds the list view and tap handler. showDialog opens that list in a popup with MATCH_PARENT
 * width. The popup opens below the view, or is shifted up when the view sits in the lower half of
 * the screen. Picking an item writes its text into the view, sets the isCalled flag and closes the
 * popup through dismiss. getSelectedPosition maps the shown text back to an index that skips the
 * prompt.
 */
package com.fendefen.formation.classes.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.fendefen.formation.R;
import com.fendefen.formation.adapters.DropdownAdapter;

import java.util.ArrayList;

public class TextViewSpinner extends AppCompatTextView {

    private ArrayList<String> options;
    private PopupWindow _p;
    /**
     * Becomes true on the first item pick and is not reset in this class; callers read it through
     * isCalled().
     */
    private boolean isCalled = false;
    private ListView _lv;
    /**
     * showDialog sets this and dismiss clears it, but isOpen() asks the popup instead of reading
     * it.
     */
    private boolean isOpen;

    public TextViewSpinner(Context context) {
        super(context);
    }

    public TextViewSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOptions(ArrayList<String> options) {
        // Copies the caller's list, so inserting the prompt leaves the caller's list unchanged.
        this.options = new ArrayList<>(options);
        // Add the "Please select..." option
        if (!this.options.contains(getContext().getString(R.string.please_select))) {
            this.options.add(0, getContext().getString(R.string.please_select));
        }
        init();
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public int getSelectedPosition() {
        // Finds the first option equal to the shown text and returns its index minus one. With
        // options [prompt, "A", "B"], showing "B" gives 1. Showing the prompt gives -1, the same
        // value as no match.
        for (String option : options) {
            if (option.equals(getText().toString())) {
                return options.indexOf(option) - 1; // Subtract 1 to exclude "Please select..."
            }
        }
        return -1; // Return -1 if the selected value is not found
    }


    public void dismissDropDown() {
    }

    public boolean dismiss() {
        // Returns true only when there was a popup to close. Clearing _p makes isOpen report false
        // until showDialog builds a new popup.
        isOpen = false;
        if (null != _p) {
            _p.dismiss();
            _p = null;
            return true;
        }

        return false;
    }

    public boolean isOpen() {
        if (_p == null) {
            return false;
        }
        return _p.isShowing();
    }

    public void showDialog() {
        _p = new PopupWindow(getContext());
        _p.setContentView(_lv);
        _p.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        _p.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        _p.setTouchable(true);
        // The popup is not focusable, and because it is outside-touchable, a touch outside it
        // dismisses it.
        _p.setFocusable(false);
        _p.setOutsideTouchable(true);
        _p.setAnimationStyle(android.R.style.Animation_Dialog);

        isOpen = true;

        if (!_p.isShowing()) {
            int[] location = new int[2];
            getLocationOnScreen(location);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            float screenHeight = displayMetrics.heightPixels;

            int halfScreenHeight = (int) (screenHeight / 2);

            // Show above the view when it sits in the lower half of the screen
            boolean showBelow = true;
            int yOffset = 0;
            // Lower-half test, for example on a 2000 px screen: half is 1000, and a view at y=1200
            // gives 2200 > 2000, so the popup moves up. With a 100 px tall view, yOffset = 1200 +
            // 1000 + 100 - 2000 = 300, and the popup is shown 300 px higher than a plain
            // drop-down.
            if (location[1] + halfScreenHeight > screenHeight) {
                showBelow = false;
                float textViewHeightOffset = location[1] + halfScreenHeight + getHeight();
                yOffset = (int) (textViewHeightOffset - screenHeight);
            }

            if (showBelow) {
                _p.showAsDropDown(this);
            } else {
                _p.showAsDropDown(this,0, - yOffset);
            }

        } else {
            _p.setContentView(_lv);
            // Casts the adapter set in init back to DropdownAdapter so its rows can be refreshed.
            DropdownAdapter adapter = (DropdownAdapter) _lv.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    private void init() {
        _lv = new ListView(getContext());
        _lv.setAdapter(new DropdownAdapter(getContext(), options, LayoutInflater.from(getContext())));
        _lv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_colour_white));

        // set on item click
        _lv.setOnItemClickListener((parent, view, position, id) -> {
            try {
                // The flag is set before setText, so it stays true even if reading or setting the
                // text throws.
                isCalled = true;
                // update textView with current value
                setText(parent.getItemAtPosition(position).toString());
            } catch (Exception e) {
            }

            // close the dropdown
            dismiss();
        });


        // Each tap goes through showDialog, which builds a new popup.
        setOnClickListener(v -> showDialog());
    }



    public boolean isCalled() {
        return isCalled;
    }
}
