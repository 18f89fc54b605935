package com.fendefen.formation.controls.data.misc;

import androidx.databinding.BaseObservable;

import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.controls.data.ArrayRowData;

/**
 * Observable value of one calculator field. The parent row's value is built from all of its
 * CalcValues.
 */
public class CalcValue extends BaseObservable {

    public String value = "";
    private ArrayRowData parent;

    public CalcValue() {

    }

    /**
     * Used when a stored value is read back, so nothing is notified.
     */
    public CalcValue(ArrayRowData parent, String value) {
        this.parent = parent;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // Unchanged values return early, so a rebind writing the same text back does nothing.
        if (!this.value.equals(value)) {
            this.value = value;
            notifyChange();
            // The parent's value has changed with this one, so its observers are told.
            parent.updateObservers();
            if (FormsActivity.getInstance() != null) {
                FormsActivity.getInstance().hasChanges = true;
            }
        }
    }

    public void setParent(ArrayRowData parent) {
        this.parent = parent;
    }
}
