package com.fendefen.formation.classes.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * This class represents a custom spinner control.
 *
 */
public class CustomSpinner extends AppCompatSpinner {

    /**
     * Starts as null and changes only through setLastSelected; selecting an item does not update
     * it.
     */
    private String lastSelected;

    /**
     * Constructs a CustomSpinner with a given context.
     *
     * @param context The activity containing this spinner.
     */
    public CustomSpinner(Context context) {
        super(context);
    }

    /**
     * Constructs a CustomSpinner with a given context and set of attributes.
     *
     * @param context The activity containing this spinner.
     * @param attrs The attribute set to be applied to this spinner.
     */
    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Obtains the last selected value.
     *
     * @return The last selected value.
     */
    public String getLastSelected() {
        return lastSelected;
    }

    /**
     * Manually sets new last selected value.
     *
     * @param lastSelected The new value to be set as the last selected value.
     */
    public void setLastSelected(String lastSelected) {
        this.lastSelected = lastSelected;
    }

    /**
     * Sets a new array adapter for the spinner ({@link ArrayAdapter}).
     *
     * @param list The list of values to display in the adapter.
     * @param context The activity in which the spinner that will use this adapter is located.
     * @param defaultSelected The default string value to be chosen to be displayed in the top of the spinner upon load, null if none shall be used.
     */
    public void setNewArrayAdapter(String[] list, Context context, String defaultSelected) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Replacing the adapter does not touch lastSelected.
        this.setAdapter(adapter);

        if (defaultSelected != null) {
            // getPosition returns -1 when defaultSelected is not in the list, and that -1 is
            // passed to setSelection unchanged.
            int position = adapter.getPosition(defaultSelected);
            this.setSelection(position);
        }
    }

}
