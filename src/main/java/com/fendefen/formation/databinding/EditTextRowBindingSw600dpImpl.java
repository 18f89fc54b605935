/*
 * Binds edit_text_row views to a NumericSummaryRowConstructor and a NumericSummaryRowData, and
 * matches EditTextRowBindingImpl line for line, so any change to one must be repeated in the
 * other. Setters and observable callbacks set bits in mDirtyFlags and request a rebind, and
 * executeBindings consumes those bits to update only the affected views. Bit 0x1 tracks structure,
 * 0x2 tracks data.sumValue, 0x4 tracks the data reference and 0x8 forces a full rebind. An inverse
 * listener copies the currency view's text back into data.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendefen.formation.R;

public class EditTextRowBindingSw600dpImpl extends EditTextRowBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views without binding expressions are looked up by id into slots 5 to 7. The root holds
        // slot 0, and the four tagged views hold 1 to 4.
        sViewsWithIds.put(R.id.currencyTextView, 5);
        sViewsWithIds.put(R.id.text_input_layout, 6);
        sViewsWithIds.put(R.id.limitText, 7);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Runs after the currency view's text changes and stores that text through
     * data.setCurrencyCode. It does nothing when no data has been set.
     */
    private androidx.databinding.InverseBindingListener currencyDropdownandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.getCurrencyCode()
            //         is data.setCurrencyCode((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(currencyDropdown);
            // localize variables for thread safety
            com.fendefen.formation.controls.data.NumericSummaryRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;

            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {
                data.setCurrencyCode(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public EditTextRowBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight array slots: one root, four bound views and three views located by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private EditTextRowBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 2 reserves observable slot 0 for structure and slot 1 for data.sumValue. Title
        // and tooltip come from array slots 1 and 2, the currency view from 3 and the edit text
        // from 4.
        super(bindingComponent, root, 2
            , (com.fendefen.formation.classes.customViews.SmallTextViewSpinner) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Removes the tags that mapBindings read to find these views.
        this.currencyDropdown.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rowEditText.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Placed last so the first executeBindings sees bit 0x8 and fills every view, including
        // attaching the currency text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x8 is enough for a full refresh, since each mask checked in
                // executeBindings contains it.
                mDirtyFlags = 0x8L;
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
        // variable id 7: structure, 1: data
        if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.NumericSummaryRowConstructor) variable);
        }
        else if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.NumericSummaryRowData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.NumericSummaryRowConstructor Structure) {
        // The structure is registered in slot 0 before it is stored, which routes its later
        // notifications to onChangeStructure.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.fendefen.formation.controls.data.NumericSummaryRowData Data) {
        // No registration for data itself: edits to isValid or the currency code inside the same
        // object show up only after another setData or an invalidateAll.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is structure and slot 1 is sumValue, as assigned through updateRegistration. A
        // true result makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.NumericSummaryRowConstructor) object, fieldId);
            case 1 :
                return onChangeDataSumValue((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.NumericSummaryRowConstructor Structure, int fieldId) {
        // Only a whole-object notification (field id 0) refreshes label and tooltip. Any specific
        // property id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDataSumValue(androidx.databinding.ObservableField<java.lang.String> DataSumValue, int fieldId) {
        // A change to the ObservableField sets bit 0x2 alone, so only the edit text is rewritten
        // on the next pass.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and reset under the lock, so bits set by a concurrent setter
        // survive into the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String structureTooltip = null;
        java.lang.String dataSumValueGet = null;
        java.lang.String dataCurrencyCode = null;
        com.fendefen.formation.controls.ui.uiConstructors.NumericSummaryRowConstructor structure = mStructure;
        int dataIsValidViewColorBlackViewColorRed = 0;
        androidx.databinding.ObservableField<java.lang.String> dataSumValue = null;
        boolean dataIsValid = false;
        java.lang.String structureLabel = null;
        com.fendefen.formation.controls.data.NumericSummaryRowData data = mData;

        // The 0x9 mask means a structure change or a full rebind.
        if ((dirtyFlags & 0x9L) != 0) {
                if (structure != null) {
                    // read structure.tooltip
                    structureTooltip = structure.getTooltip();
                    // read structure.label
                    structureLabel = structure.getLabel();
                }
        }
        // The 0xe mask means sumValue, data or a full rebind changed. Example: after setData, the
        // flags are 0x4. Then 0x4 & 0xe is nonzero and the amount is reloaded, but 0x4 & 0x9 is 0,
        // so label and tooltip keep their text.
        if ((dirtyFlags & 0xeL) != 0) {
                if (data != null) {
                    // read data.sumValue
                    dataSumValue = data.sumValue;
                }
                // Registration is refreshed each time this block runs, so slot 1 always tracks the
                // sumValue of the current data, or nothing once data is null.
                updateRegistration(1, dataSumValue);

                if (dataSumValue != null) {
                    // read data.sumValue.get()
                    dataSumValueGet = dataSumValue.get();
                }
        }
        // The 0xc mask means new data or a full rebind. A null data leaves isValid false and the
        // currency code null.
        if ((dirtyFlags & 0xcL) != 0) {
                if (data != null) {
                    // read data.isValid
                    dataIsValid = data.isValid;
                    // read data.getCurrencyCode()
                    dataCurrencyCode = data.getCurrencyCode();
                }

                if((dirtyFlags & 0xcL) != 0) {
                    if(dataIsValid) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }

                // title is black when the data is valid, red otherwise
                dataIsValidViewColorBlackViewColorRed = dataIsValid ? getColorFromResource(title, R.color.black) : getColorFromResource(title, R.color.red);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.currencyDropdown, dataCurrencyCode);
            this.title.setTextColor(dataIsValidViewColorBlackViewColorRed);
        }
        // The text watcher is attached only on full rebinds, never on ordinary data or structure
        // changes.
        if ((dirtyFlags & 0x8L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.currencyDropdown, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, currencyDropdownandroidTextAttrChanged);
        }
        // When the flags are just 0x2, this edit-text update is the only write performed.
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rowEditText, dataSumValueGet);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
    }
    /**
     * Every bit starts set, but the constructor's invalidateAll overwrites the flags with 0x8. The
     * initializer runs after the super call and before the constructor body.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
