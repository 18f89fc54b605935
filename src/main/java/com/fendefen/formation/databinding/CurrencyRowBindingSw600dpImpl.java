/*
 * Binds the currency row layout to a CurrencyRowData object and a CurrencyRowConstructor object
 * under the same contract as the other CurrencyRowBinding implementation. Setters and structure
 * change callbacks mark dirty bits and ask for a rebind. executeBindings then refreshes
 * data-driven views, structure-driven views and text watchers by bit group. One difference in this
 * variant: dropdown and required-marker visibility are first computed into int locals and then
 * applied. Text typed into the dropdown or the edit field is copied back into the current data
 * object by inverse-binding watchers.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import com.fendefen.formation.R;

/**
 * Only the structure is observed, at local slot 0. The data object is held without observation, so
 * inner changes to it reach the views only through setData or invalidateAll.
 */
public class CurrencyRowBindingSw600dpImpl extends CurrencyRowBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Only currencyTextView is located by id, into slot 6; mapBindings fills the other slots
        // of the seven-slot array, with the root LinearLayout in slot 0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.currencyTextView, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * mapBindings returns the seven located views in one array, which the private constructor
     * casts and passes to the base class.
     */
    public CurrencyRowBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CurrencyRowBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 gives room for the one observable slot used by setStructure. The
        // casts must match the layout's view types or construction throws ClassCastException.
        super(bindingComponent, root, 1
            , (com.fendefen.formation.classes.customViews.SmallTextViewSpinner) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.EditText) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clears each bound view's tag once mapBindings has located it.
        this.currencyDropdown.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.requiredImg.setTag(null);
        this.rowEditText.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        // Lets the library look this binding up again from root.
        setRootTag(root);
        // Bit 0x4 falls inside both the 0x6 and 0x5 masks, so the first pass sets every view and
        // attaches both watchers.
        invalidateAll();
    }

    /**
     * Overwrites rather than ORs: any pending 0x1 or 0x2 is replaced, and 0x4 alone still selects
     * every block.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True from the moment any bit is set until executeBindings takes the flags.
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
     * Id 1 goes to setData and id 7 to setStructure; any other id returns false. A mistyped value
     * throws ClassCastException in the cast.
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
     * Null is accepted; the next pass then clears both texts and shows the title in red, since
     * isValid stays false.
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
     * The new structure replaces the old one as the object observed at slot 0 before it is stored;
     * null stops observation. Only the structure-driven views are marked dirty.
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
     * No slot other than 0 is registered, so other slots return false and cause no rebind.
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
     * Only fieldId 0 marks the structure dirty and returns true; other field ids return false and
     * leave the views as they are.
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
     * Each pass applies the data group under mask 0x6, the structure group under mask 0x5 and the
     * watcher group under bit 0x4. Example: after setData alone the flags are 0x2, 0x2 & 0x6 is
     * nonzero and 0x2 & 0x5 is 0, so only the currency text, value text and title colour are
     * refreshed.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags atomically means a change arriving while views are written
        // sets new bits and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fendefen.formation.controls.data.CurrencyRowData data = mData;
        java.lang.String structureTooltip = null;
        java.lang.String structureLabel = null;
        boolean structureIsShowCurrencyDropdown = false;
        boolean dataValid = false;
        java.lang.String dataCurrencyCode = null;
        java.lang.String dataValue = null;
        com.fendefen.formation.controls.ui.uiConstructors.CurrencyRowConstructor structure = mStructure;
        boolean structureRequired = false;
        boolean structureReadOnly = false;

        if ((dirtyFlags & 0x6L) != 0) {



                // No data object leaves null strings, which clear the texts, and false validity.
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
                        dirtyFlags |= 0x40L;
                } else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {



                // No structure leaves everything false or null; safeUnbox maps a null Boolean from
                // getRequired to false.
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
                if(structureIsShowCurrencyDropdown) {
                        dirtyFlags |= 0x10L;
                } else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(structureRequired) {
                        dirtyFlags |= 0x100L;
                } else {
                        dirtyFlags |= 0x80L;
                }
            }
        }

        // Computed only when the structure group runs; otherwise these zeros are never applied to
        // any view.
        int structureShowCurrencyDropdownViewVISIBLEViewGONE = 0;
        int structureRequiredViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x5L) != 0) {

            // safeUnbox receives an int here and passes it through unchanged; with no structure
            // both controls become GONE and take no room.
            structureShowCurrencyDropdownViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(structureIsShowCurrencyDropdown ? View.VISIBLE : View.GONE);
            structureRequiredViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(structureRequired ? View.VISIBLE : View.GONE);
        }
        int dataValidJavaLangObjectRequireTitleColorResTitleColorRes = 0;

        // Black when valid, red otherwise or when no data is set, resolved through the title
        // view's context.
        if ((dirtyFlags & 0x6L) != 0) {

                // read data.isValid ? @color/black : @color/red
                dataValidJavaLangObjectRequireTitleColorResTitleColorRes = dataValid ? getColorFromResource(title, R.color.black) : getColorFromResource(title, R.color.red);
        }
        // TextViewBindingAdapter.setText skips views whose text is already equal, so a value just
        // copied out by a watcher is not written back over itself.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.currencyDropdown, dataCurrencyCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rowEditText, dataValue);
            this.title.setTextColor(dataValidJavaLangObjectRequireTitleColorResTitleColorRes);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Uses the visibility values prepared above rather than recomputing them.
            this.currencyDropdown.setVisibility(structureShowCurrencyDropdownViewVISIBLEViewGONE);
            this.requiredImg.setVisibility(structureRequiredViewVISIBLEViewGONE);
            // Read-only disables input; with no structure the field remains enabled.
            this.rowEditText.setEnabled(!structureReadOnly);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
        // Watchers are reattached only after construction or invalidateAll, not on every setData
        // or setStructure.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.currencyDropdown, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, currencyDropdownandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.rowEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, rowEditTextandroidTextAttrChanged);
        }
    }
    /**
     * Sends the dropdown's current text to data.setCurrencyCode; with no data object set, the text
     * is dropped.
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
     * Sends the edit text's string to data.setValue, or drops it when no data is set. Because the
     * watcher reads mData on each change, edits follow whatever data object was set last.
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
