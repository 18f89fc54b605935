/*
 * Binds a multi-select group row. The structure supplies the label, the tooltip and whether the
 * required marker shows, and the data supplies the value text and whether the title is drawn black
 * or red. Setters and the structure's change callback OR bits into a shared dirty mask under a
 * lock (0x1 structure, 0x2 data, 0x4 everything) and request a rebind. executeBindings snapshots
 * and clears the mask and refreshes only the views whose inputs changed. Text placed in the value
 * view flows back into the data through an inverse listener that the first full pass attaches.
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

public class MultiSelectGroupRowBindingImpl extends MultiSelectGroupRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the selected text view (slot 5) and the dialog button (slot 6) are found by ID.
        // Slots 0–4 come from the binding tags of views with expressions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.selectedTextView, 5);
        sViewsWithIds.put(R.id.dialogButton, 6);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public MultiSelectGroupRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fills a 7-slot array, indices 0–6, which the private constructor unpacks; the count must
        // cover the highest index used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private MultiSelectGroupRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 gives one observable slot, which setStructure uses. The slot indices
        // must match sViewsWithIds and the layout tags.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[4]
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the binding tags on the tagged views; the ID-only views in slots 5 and 6 are left
        // alone.
        this.dataTextView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.requiredImg.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Starts the first full pass, which fills the views and also attaches the value text
        // watcher.
        invalidateAll();
    }

    /**
     * 0x4 lies in both masks that executeBindings tests, 0x5 and 0x6, so this single bit refreshes
     * every view and attaches the watcher.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Reports pending work while any dirty bit remains, until executeBindings zeroes the mask.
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
     * Id 1 goes to setData and id 7 to setStructure. Other ids return false without any change,
     * and a value of the wrong type for 1 or 7 fails at the cast.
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
     * Marks bit 0x2, so the next pass rewrites the value text and the title colour. The data
     * object itself is not observed, so a change inside it shows only after another setData or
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
     * Moves observable slot 0 to the new structure before storing it, so its callbacks arrive in
     * onFieldChange and the previous structure's do not. Bit 0x1 then refreshes the label, tooltip
     * and required marker.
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
     * Slot 0 is the structure; returning true requests a rebind, and any other slot is ignored.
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
     * Only field id 0, meaning all properties, marks bit 0x1 and returns true. A notification for
     * a single property returns false and triggers nothing here.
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
        // Snapshots and zeroes the mask in one locked step, so bits set by a setter during this
        // pass wait for the next pass.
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
            // Null data leaves dataIsValid false, so the title is coloured red and the value text
            // becomes null. For example, setData(null) gives mask 0x2, which passes the 0x6 test
            // but not the 0x5 test, so the label and tooltip keep their text.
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
        // A null structure leaves required null, which safeUnbox turns into false. The required
        // marker is then GONE, and the title and tooltip get null text.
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
        // Setters never set 0x4, so the watcher is attached at construction and after each
        // invalidateAll, not after ordinary setter changes.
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
     * Fires when the value text changes and writes that text into data.setValue, closing the
     * two-way binding.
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


            // When no data is set, the text change is discarded.
            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {




                data.setValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };
}
