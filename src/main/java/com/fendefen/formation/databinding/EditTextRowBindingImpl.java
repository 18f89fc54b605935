/*
 * Keeps the edit_text_row views in step with a NumericSummaryRowConstructor and a
 * NumericSummaryRowData by means of a bit mask of pending changes. Setters and observable
 * callbacks OR bits into mDirtyFlags and request a rebind. executeBindings later takes and clears
 * the mask under the object lock, then writes only the views whose bits are set. Bit 0x1 means
 * structure changed, 0x2 means data.sumValue changed, 0x4 means the data reference changed, and
 * 0x8 means everything must be rebound. The currency view also writes back into data through an
 * inverse listener, so edits made by the user reach setCurrencyCode.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendefen.formation.R;

public class EditTextRowBindingImpl extends EditTextRowBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views with no binding expression are found by id. They take array slots 5 to 7, after
        // the root at 0 and the tagged views at 1 to 4.
        sViewsWithIds.put(R.id.currencyTextView, 5);
        sViewsWithIds.put(R.id.text_input_layout, 6);
        sViewsWithIds.put(R.id.limitText, 7);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Two-way path for the currency view: each time its text changes, the current text is copied
     * into data's currency code. Nothing is written while data is null.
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

    public EditTextRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 8 covers the root, the four bound views and the three views located by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private EditTextRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 gives slot 0 to structure and slot 1 to data.sumValue. Array
        // slots 1 and 2 become title and tooltip, 3 the currency view and 4 the edit text.
        super(bindingComponent, root, 2
            , (com.fendefen.formation.classes.customViews.SmallTextViewSpinner) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags that mapBindings used to locate the bound views.
        this.currencyDropdown.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rowEditText.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Must come last, so the first pass sees bit 0x8 and writes every view, including
        // installing the currency text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Stores only 0x8, because every mask tested in executeBindings includes that bit,
                // so a full pass needs no other bits.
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
        // Registers the new structure in slot 0 before storing it, so later notifications from it
        // reach onChangeStructure.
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
        // The data object itself is not registered. Changes to its isValid flag or currency code
        // reach the views only after setData or invalidateAll, while sumValue is watched
        // separately.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot ids match updateRegistration: 0 for structure and 1 for sumValue. Returning
        // true tells the base class that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.NumericSummaryRowConstructor) object, fieldId);
            case 1 :
                return onChangeDataSumValue((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.NumericSummaryRowConstructor Structure, int fieldId) {
        // Only field id 0, a whole-object notification, dirties the label and tooltip. Any other
        // property id returns false and causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDataSumValue(androidx.databinding.ObservableField<java.lang.String> DataSumValue, int fieldId) {
        // A field id 0 notification from the ObservableField sets only 0x2, so the next pass
        // refreshes just the edit text.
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
        // Copying and zeroing the flags under the lock means that changes arriving during the pass
        // set fresh bits for the next pass instead of being lost.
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

        // The 0x9 mask selects a changed structure or a full rebind.
        if ((dirtyFlags & 0x9L) != 0) {
                if (structure != null) {
                    // read structure.tooltip
                    structureTooltip = structure.getTooltip();
                    // read structure.label
                    structureLabel = structure.getLabel();
                }
        }
        // The 0xe mask covers a new sumValue, a new data object or a full rebind. Example: setData
        // alone gives 0x4. Because 0x4 & 0xe is 0x4, sumValue is read again and registered again,
        // while 0x4 & 0x9 is 0, so title and tooltip are left alone.
        if ((dirtyFlags & 0xeL) != 0) {
                if (data != null) {
                    // read data.sumValue
                    dataSumValue = data.sumValue;
                }
                // Registers slot 1 again on every pass through this block, so the observed field
                // follows whichever sumValue the current data holds. When data is null, that value
                // is null.
                updateRegistration(1, dataSumValue);

                if (dataSumValue != null) {
                    // read data.sumValue.get()
                    dataSumValueGet = dataSumValue.get();
                }
        }
        // The 0xc mask selects new data or a full rebind. With data null, isValid stays false and
        // the currency code stays null.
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
        // The watcher is installed only on a full rebind, such as the first pass, not each time
        // data changes.
        if ((dirtyFlags & 0x8L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.currencyDropdown, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, currencyDropdownandroidTextAttrChanged);
        }
        // When only sumValue changed (0x2), this is the only view write in the whole pass.
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rowEditText, dataSumValueGet);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
    }
    /**
     * Starts with every bit set until the constructor's invalidateAll replaces the value with 0x8.
     * Java runs this initializer after the super constructor and before the constructor body.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
