/*
 * Binds a multi-select group row. The label, tooltip and required marker come from a
 * SelectRowConstructor, and the value text and the title's black or red colour come from a
 * ConditionalRowData. Setters and the structure's change callback OR bits into a shared dirty mask
 * under a lock (0x1 structure, 0x2 data, 0x4 everything) and then request a rebind.
 * executeBindings takes and clears that mask and updates only views whose inputs changed. An
 * inverse listener, attached on the first full pass, copies text from the value view back into the
 * data.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public class MultiSelectGroupRowBindingSw600dpImpl extends MultiSelectGroupRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The selected text view (slot 5) and the dialog button (slot 6) are located only by ID.
        // Slots 0–4 come from binding tags on views that carry expressions.
        sViewsWithIds.put(R.id.selectedTextView, 5);
        sViewsWithIds.put(R.id.dialogButton, 6);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public MultiSelectGroupRowBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills a 7-slot array, indices 0–6, which the private constructor reads; the count must
        // cover the highest index used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MultiSelectGroupRowBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field means one observable slot, used by setStructure. Every index here must
        // agree with sViewsWithIds and the layout tags.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[4]
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Removes the binding tags from the tagged views; slots 5 and 6 had none and are not
        // touched.
        this.dataTextView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.requiredImg.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Triggers the first full pass, which fills every view and attaches the value text
        // watcher.
        invalidateAll();
    }

    /**
     * Bit 0x4 falls inside both masks tested in executeBindings, 0x5 and 0x6, so it alone
     * refreshes all views and attaches the watcher.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set; executeBindings clears the mask and so ends the pending
     * state.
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
     * Id 1 maps to setData and id 7 to setStructure. Anything else returns false and changes
     * nothing, and a wrongly typed value for 1 or 7 throws at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id 1: data
        if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.ConditionalRowData) variable);
        }
        // variable id 7: structure
        else if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x2, so the next pass updates the value text and title colour. The data object is
     * not registered for change callbacks, so edits inside it appear only after another setData or
     * invalidateAll.
     */
    public void setData(@Nullable com.fendefen.formation.controls.data.ConditionalRowData Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Registers the new structure in observable slot 0 before storing it, so its callbacks reach
     * onFieldChange and the old structure's stop. Bit 0x1 then refreshes the label, tooltip and
     * required marker.
     */
    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor Structure) {
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Slot 0 holds the structure; a true result asks for a rebind, and other slots are ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor) object, fieldId);
        }
        return false;
    }
    /**
     * A notification with field id 0, meaning all properties, sets bit 0x1 and returns true. A
     * single-property notification returns false and leaves the views as they are.
     */
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor Structure, int fieldId) {
        // field id 0: all properties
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
        // Reads and clears the mask in one locked step, so a setter that runs mid-pass leaves its
        // bits for the following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fendefen.formation.controls.data.ConditionalRowData data = mData;
        java.lang.String dataValue = null;
        boolean dataIsValid = false;
        java.lang.Boolean structureRequired = null;
        java.lang.String structureTooltip = null;
        java.lang.String structureLabel = null;
        com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor structure = mStructure;
        int titleIsValidAndroidColorBlackTitleAndroidColorRed = 0;
        int structureIsRequiredViewVISIBLEViewGONE = 0;
        boolean structureIsRequired = false;

        if ((dirtyFlags & 0x6L) != 0) {

                if (data != null) {
                    // read data.value
                    dataValue = data.getValue();
                    // read data.isValid
                    dataIsValid = data.isValid;
                }
            // Without data, dataIsValid stays false, so the title turns red and the value text is
            // set to null. For example, setData(null) leaves mask 0x2, which matches 0x6 but not
            // 0x5, so the title text and tooltip are not rewritten.
            if((dirtyFlags & 0x6L) != 0) {
                if(dataIsValid) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read data.isValid ? @color/black : @color/red
                titleIsValidAndroidColorBlackTitleAndroidColorRed = getColorFromResource(title, ((dataIsValid) ? (R.color.black) : (R.color.red)));
        }
        // If the structure is null, required stays null and safeUnbox yields false. The required
        // marker is hidden with GONE, and the title and tooltip receive null text.
        if ((dirtyFlags & 0x5L) != 0) {


                if (structure != null) {
                    // read structure.required
                    structureRequired = structure.getRequired();
                    // read structure.tooltip
                    structureTooltip = structure.getTooltip();
                    // read structure.label
                    structureLabel = structure.getLabel();
                }


                // read safeUnbox(structure.required)
                structureIsRequired = androidx.databinding.ViewDataBinding.safeUnbox(structureRequired);
            if((dirtyFlags & 0x5L) != 0) {
                if(structureIsRequired) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read safeUnbox(structure.required) ? View.VISIBLE : View.GONE
                structureIsRequiredViewVISIBLEViewGONE = ((structureIsRequired) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dataTextView, dataValue);
            this.title.setTextColor(titleIsValidAndroidColorBlackTitleAndroidColorRed);
        }
        // No setter sets 0x4, so the watcher is attached on the constructor's pass and after each
        // invalidateAll only.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.dataTextView, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, dataTextViewandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.requiredImg.setVisibility(structureIsRequiredViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Invoked when the value view's text changes; it copies that text into data.setValue for the
     * reverse direction of the binding.
     */
    private InverseBindingListener dataTextViewandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.value
            //         is data.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(dataTextView);
            // localize variables for thread safety
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data
            com.fendefen.formation.controls.data.ConditionalRowData data = mData;


            // With no data set, the changed text is ignored.
            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {




                data.setValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };
}
