/*
 * Turns a text view into a tap-to-open dropdown. setOptions builds a list view over the given
 * strings and installs a tap handler; each tap then opens a fresh popup below the view that holds
 * that list. Picking an item closes the popup and writes the item's text into the view. Until
 * setOptions is called, tapping the view opens nothing.
 */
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

public class SmallTextViewSpinner extends AppCompatTextView {

    /**
     * Refers to this same view; the click handler reads the view's width through it.
     */
    private final TextView currentTextView;
    private ArrayList<String> options;
    private PopupWindow _p;
    private ListView _lv;

    public SmallTextViewSpinner(Context context) {
        super(context);
        currentTextView = this;
    }

    public SmallTextViewSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentTextView = this;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
        // Each call builds a new list view and replaces the tap handler, so the latest options
        // win.
        init();
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    private void init() {
        _lv = new ListView(getContext());
        _lv.setAdapter(new DropdownAdapter(getContext(), options, LayoutInflater.from(getContext())));
        _lv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.text_colour_white));

        // set on item click
        _lv.setOnItemClickListener((parent, view, position, id) -> {
            // _p is the popup opened by the most recent tap. An item can only be clicked while
            // that popup shows the list, so _p is set here.
            _p.dismiss();
            // set value on top
            setText((String) parent.getItemAtPosition(position));
        });

        setOnClickListener(v -> {
            _p = new PopupWindow(getContext());
            _p.setContentView(_lv);
            // The popup is twice the view's current width. For example, a 150 px wide view gives a
            // 300 px popup.
            _p.setWidth(currentTextView.getWidth()*2);
            _p.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            _p.setTouchable(true);
            _p.setFocusable(true);
            _p.setOutsideTouchable(true);
            _p.setAnimationStyle(android.R.style.Animation_Dialog);
            _p.showAsDropDown(v);
        });
    }

}
