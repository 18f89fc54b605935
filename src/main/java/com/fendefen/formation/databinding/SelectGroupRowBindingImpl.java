/*
 * Binds a select-style form row to a SelectRowConstructor (structure), which supplies the label,
 * tooltip, required flag and read-only flag, and to a SelectionRowData (data), which supplies the
 * selected value, the result rows and an isValid flag. Setters set dirty bits and request a
 * rebind. executeBindings then pushes structure into text, visibility and enabled state, and data
 * into the spinner text, the result table and the title colour. The rows and the spinner text are
 * two-way: two InverseBindingListeners, attached only during a full refresh, copy view edits back
 * into whichever data object is current when they fire.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fendefen.formation.R;
import com.fendefen.formation.adapters.BindingAdapters;
import com.fendefen.formation.classes.customViews.AutoTableLayout;
import com.fendefen.formation.classes.customViews.CustomButton;
import com.fendefen.formation.classes.customViews.TextViewSpinner;
import com.fendefen.formation.controls.data.SelectionRowData;
import com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectGroupRowBindingImpl extends SelectGroupRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only optionsRow is located by id and lands in slot 8; slots 1 to 7 are found by binding
        // tag.
        sViewsWithIds.put(R.id.optionsRow, 8);
    }
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Fires when the result table reports a rows change. It reads the rows through
     * BindingAdapters.getRows and stores them with data.setRows.
     */
    private InverseBindingListener resultViewrowsAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.getRows()
            //         is data.setRows(callbackArg_0)
            ArrayList<HashMap<Integer, String>> callbackArg_0 = BindingAdapters.getRows(resultView);
            // localize variables for thread safety
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data
            SelectionRowData Data = mData;

            // mData is read when the callback fires, not when the listener is attached, so after
            // setData swaps the object, edits go to the new one without re-attaching.
            dataJavaLangObjectNull = (Data) != (null);
            if (dataJavaLangObjectNull) {
                Data.setRows(callbackArg_0);
            }
        }
    };
    /**
     * Writes the spinner's selected position back into data.value; this is skipped while data is null.
     */
    private InverseBindingListener spinnerandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.getValue()
            //         is data.setValue((java.lang.String) callbackArg_0)
            String callbackArg_0 = BindingAdapters.getText(spinner);
            // localize variables for thread safety
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data
            SelectionRowData Data = mData;

            dataJavaLangObjectNull = (Data) != (null);
            if (dataJavaLangObjectNull) {
                // This write reaches data only; nothing here sets a dirty bit, because data is not
                // registered for change notifications.
                Data.setValue(callbackArg_0);
            }
        }
    };

    public SelectGroupRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A count of 9 covers the eight views plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SelectGroupRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (CustomButton) bindings[5]
            , (EditText) bindings[4]
            , (LinearLayout) bindings[8]
            , (TextView) bindings[1]
            , (AutoTableLayout) bindings[7]
            , (TextViewSpinner) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        // Each tagged view has its binding tag cleared; optionsRow is skipped because it was found
        // by id and has no such tag.
        this.clearButton.setTag(null);
        this.filterEditText.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.requiredImg.setTag(null);
        this.resultView.setTag(null);
        this.spinner.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Sets only the full-refresh bit 0x4, which is also the sole trigger for attaching both
        // inverse listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The variable ids match the radio-group bindings: 1 is data and 7 is structure. Any other
        // id returns false.
        if (1 == variableId) {
            setData((SelectionRowData) variable);
        }
        else if (7 == variableId) {
            setStructure((SelectRowConstructor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable SelectionRowData Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setStructure(@Nullable SelectRowConstructor Structure) {
        // Only the structure is observed; a change it reports for field id 0 sets bit 0x1 through
        // onChangeStructure.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((SelectRowConstructor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(SelectRowConstructor Structure, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flags together means a change that arrives during the pass
            // lands in mDirtyFlags for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String dataValue = null;
        java.lang.String structureTooltip = null;
        boolean dataIsValid = false;
        SelectionRowData Data = mData;
        boolean structureRequiredUnboxed = false;
        ArrayList<HashMap<Integer, String>> dataRows = null;
        boolean structureIsReadOnly = false;
        boolean structureIsEditable = false;
        int structureRequiredAndroidVisibilityVisibleAndroidVisibilityGone = 0;
        int dataIsValidAndroidColorBlackAndroidColorRed = 0;
        SelectRowConstructor Structure = mStructure;
        java.lang.Boolean structureRequired = null;
        java.lang.String structureLabel = null;

        // With data null, value and rows stay null and isValid stays false, so the spinner text
        // and table rows are set from null and the title turns red.
        if ((dirtyFlags & 0x6L) != 0) {
                if (Data != null) {
                    // read data.value
                    dataValue = Data.getValue();
                    // read data.rows
                    dataRows = Data.getRows();
                    // read data.isValid
                    dataIsValid = Data.isValid;
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(dataIsValid) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            // read data.isValid ? @color/black : @color/red
            dataIsValidAndroidColorBlackAndroidColorRed = dataIsValid ? getColorFromResource(title, R.color.black) : getColorFromResource(title, R.color.red);
        }
        // A null structure leaves isReadOnly false, so the clear button, filter field and spinner
        // stay enabled, and the null required flag unboxes to false, which hides the marker.
        if ((dirtyFlags & 0x5L) != 0) {
                if (Structure != null) {
                    // read structure.required
                    structureRequired = Structure.getRequired();
                    // read structure.isReadOnly
                    structureIsReadOnly = Structure.isReadOnly();
                    // read structure.tooltip
                    structureTooltip = Structure.getTooltip();
                    // read structure.label
                    structureLabel = Structure.getLabel();
                }
            // read !structure.isReadOnly
            structureIsEditable = !structureIsReadOnly;
            // read ViewDataBinding.safeUnbox(structure.required)
            structureRequiredUnboxed = ViewDataBinding.safeUnbox(structureRequired);
            if((dirtyFlags & 0x5L) != 0) {
                if(structureRequiredUnboxed) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            // read ViewDataBinding.safeUnbox(structure.required) ? visible : gone
            structureRequiredAndroidVisibilityVisibleAndroidVisibilityGone = structureRequiredUnboxed ? View.VISIBLE : View.GONE;
        }

        // The enabled state comes from !isReadOnly. For example, a structure with isReadOnly true
        // disables all three input controls; the title and tooltip text are updated in the same
        // pass.
        if ((dirtyFlags & 0x5L) != 0) {
            this.clearButton.setEnabled(structureIsEditable);
            this.filterEditText.setEnabled(structureIsEditable);
            this.requiredImg.setVisibility(structureRequiredAndroidVisibilityVisibleAndroidVisibilityGone);
            this.spinner.setEnabled(structureIsEditable);
            TextViewBindingAdapter.setText(this.title, structureLabel);
            TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
        // The data-side writes run after the structure-side writes whenever both bits are set, as
        // on the first bind.
        if ((dirtyFlags & 0x6L) != 0) {
            BindingAdapters.setRows(this.resultView, dataRows);
            BindingAdapters.setText(this.spinner, dataValue);
            this.title.setTextColor(dataIsValidAndroidColorBlackAndroidColorRed);
        }
        // The listeners are attached only on a full refresh, normally once from the constructor,
        // and are not re-attached when data or structure changes.
        if ((dirtyFlags & 0x4L) != 0) {
            BindingAdapters.setRowsListener(this.resultView, resultViewrowsAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.spinner, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, spinnerandroidTextAttrChanged);
        }
    }
    /**
     * Every bit starts set, but invalidateAll in the constructor replaces this with 0x4 before the
     * first bind.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
