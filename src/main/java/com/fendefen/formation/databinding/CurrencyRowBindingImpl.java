/*
 * Binds one currency row layout to two inputs: a CurrencyRowData object and a
 * CurrencyRowConstructor object. The data object supplies the currency code, the entered value and
 * an isValid flag. The constructor object supplies label, tooltip, required, read-only and
 * dropdown settings. setData, setStructure, invalidateAll and structure change callbacks each mark
 * a bit in mDirtyFlags and ask for a rebind; executeBindings later takes and clears those bits and
 * refreshes only the views whose group is marked. Two-way edits flow back through text watchers,
 * which copy the dropdown and edit-text contents into whichever data object is current.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import com.fendefen.formation.R;

/**
 * The structure object is observed at local slot 0, but the data object is only held. Changes made
 * inside a data object after setData therefore reach the views only through another setData or
 * invalidateAll call.
 */
public class CurrencyRowBindingImpl extends CurrencyRowBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Only currencyTextView is located by id, into slot 6 of the seven-slot array; mapBindings
        // fills the remaining slots, with slot 0 being the root LinearLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.currencyTextView, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * mapBindings walks root once and returns the seven located views, which the private
     * constructor then casts and hands to the base class.
     */
    public CurrencyRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CurrencyRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count and matches the single observable slot (0) that
        // setStructure registers. Each cast must match the view type in the layout, or
        // construction fails with ClassCastException.
        super(bindingComponent, root, 1
            , (com.fendefen.formation.classes.customViews.SmallTextViewSpinner) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.EditText) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Once mapBindings has located each bound view, its tag is reset to null.
        this.currencyDropdown.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.requiredImg.setTag(null);
        this.rowEditText.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        // Associates this binding with root so the data binding library can later retrieve it from
        // the view.
        setRootTag(root);
        // Schedules the first pass with bit 0x4. That bit lies inside both the 0x6 and 0x5 masks,
        // so the first executeBindings fills every view and also attaches both text watchers.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs, so pending 0x1 or 0x2 bits are replaced by 0x4, which by itself
     * still selects every update block in executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True from any setter or invalidateAll call until executeBindings zeroes the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes id 1 to setData and id 7 to setStructure; any other id returns false and stores
     * nothing. A value of the wrong type for its id throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.CurrencyRowData) variable);
        }
        else if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.CurrencyRowConstructor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the object, marks bit 0x2 and schedules a rebind. Null is accepted: the next pass
     * then clears the currency and value text and turns the title red, because isValid reads as
     * false.
     */
    public void setData(@Nullable com.fendefen.formation.controls.data.CurrencyRowData Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Registering before assigning makes the new structure, not the old one, the object observed
     * at slot 0; null drops observation. Bit 0x1 limits the next pass to the structure-driven
     * views.
     */
    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.CurrencyRowConstructor Structure) {
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Only slot 0 (the structure) is ever registered, so a change on any other slot returns false
     * and causes no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.CurrencyRowConstructor) object, fieldId);
        }
        return false;
    }
    /**
     * A change reported with fieldId 0 marks the structure dirty and returns true so a rebind
     * follows; changes reported under any other field id are ignored.
     */
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.CurrencyRowConstructor Structure, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies three independent groups: mask 0x6 (data or full refresh) sets currency text, value
     * text and title colour; mask 0x5 (structure or full refresh) sets visibility, enablement,
     * label and tooltip; bit 0x4 alone reattaches the watchers. Example: after only setStructure
     * the flags are 0x1, 0x1 & 0x6 is 0 and 0x1 & 0x5 is 1, so only the structure group runs and
     * the typed text is left as is.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshotting and zeroing the flags under the lock means a setter called while views are
        // being written sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fendefen.formation.controls.data.CurrencyRowData data = mData;
        boolean structureRequired = false;
        boolean structureIsShowCurrencyDropdown = false;
        boolean dataValid = false;
        java.lang.String dataCurrencyCode = null;
        java.lang.String structureTooltip = null;
        java.lang.String dataValue = null;
        com.fendefen.formation.controls.ui.uiConstructors.CurrencyRowConstructor structure = mStructure;
        java.lang.String structureLabel = null;
        boolean structureReadOnly = false;

        if ((dirtyFlags & 0x6L) != 0) {



                // With no data object the defaults stay: null strings, which clear both text
                // views, and false validity.
                if (data != null) {
                    // read data.currencyCode
                    dataCurrencyCode = data.getCurrencyCode();
                    // read data.value
                    dataValue = data.getValue();
                    // read data.isValid
                    dataValid = data.isValid;
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(dataValid) {
                        dirtyFlags |= 0x100L;
                } else {
                        dirtyFlags |= 0x80L;
                }
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {



                // With no structure, every setting stays false or null: dropdown and required
                // image hidden, edit text enabled, label and tooltip cleared. safeUnbox turns a
                // null Boolean from getRequired into false.
                if (structure != null) {
                    // read structure.required
                    structureRequired = androidx.databinding.ViewDataBinding.safeUnbox(structure.getRequired());
                    // read structure.readOnly
                    structureReadOnly = structure.isReadOnly();
                    // read structure.tooltip
                    structureTooltip = structure.getTooltip();
                    // read structure.label
                    structureLabel = structure.getLabel();
                    // read structure.showCurrencyDropdown
                    structureIsShowCurrencyDropdown = structure.isShowCurrencyDropdown();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(structureRequired) {
                        dirtyFlags |= 0x40L;
                } else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(structureIsShowCurrencyDropdown) {
                        dirtyFlags |= 0x10L;
                } else {
                        dirtyFlags |= 0x8L;
                }
            }
        }

        int dataValidJavaLangObjectRequireTitleColorResTitleColorRes = 0;

        // Black when the data reports valid, red otherwise, including when no data is set; the
        // colour is resolved through the title view's context.
        if ((dirtyFlags & 0x6L) != 0) {

                // read data.isValid ? @color/black : @color/red
                dataValidJavaLangObjectRequireTitleColorResTitleColorRes = dataValid ? getColorFromResource(title, R.color.black) : getColorFromResource(title, R.color.red);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // TextViewBindingAdapter.setText leaves a view alone when its text content is already
            // equal, so the text a watcher just copied into the data does not get written back
            // over itself.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.currencyDropdown, dataCurrencyCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rowEditText, dataValue);
            this.title.setTextColor(dataValidJavaLangObjectRequireTitleColorResTitleColorRes);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // GONE rather than INVISIBLE, so a hidden dropdown or required marker takes no room in
            // the row.
            this.currencyDropdown.setVisibility(structureIsShowCurrencyDropdown ? View.VISIBLE : View.GONE);
            this.requiredImg.setVisibility(structureRequired ? View.VISIBLE : View.GONE);
            // Read-only disables editing; with no structure the field stays enabled.
            this.rowEditText.setEnabled(!structureReadOnly);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
        // Watchers are attached only when bit 0x4 is present, that is after construction or
        // invalidateAll, not on ordinary data or structure changes.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.currencyDropdown, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, currencyDropdownandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.rowEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, rowEditTextandroidTextAttrChanged);
        }
    }
    /**
     * Copies the dropdown's current text into data.setCurrencyCode. When no data object is set,
     * the text is simply discarded.
     */
    private InverseBindingListener currencyDropdownandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.currencyCode
            //         is data.setCurrencyCode((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(currencyDropdown);
            // localize variable for thread safety
            // data
            com.fendefen.formation.controls.data.CurrencyRowData Data = mData;
            // data != null
            boolean DataJavaLangObjectNull = false;



            DataJavaLangObjectNull = (Data) != (null);
            if (DataJavaLangObjectNull) {




                Data.setCurrencyCode(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Copies the edit text's string into data.setValue, or nowhere when no data object is set.
     * setData never replaces the watcher, so edits always land in whichever data object is current
     * at the moment the text changes.
     */
    private InverseBindingListener rowEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.value
            //         is data.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(rowEditText);
            // localize variable for thread safety
            // data
            com.fendefen.formation.controls.data.CurrencyRowData Data = mData;
            // data != null
            boolean DataJavaLangObjectNull = false;



            DataJavaLangObjectNull = (Data) != (null);
            if (DataJavaLangObjectNull) {




                Data.setValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
