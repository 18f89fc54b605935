/*
 * Connects a counter row layout to a structure value, which provides the title, the tooltip and
 * whether the field is read-only, and to a data value holding the counter string. Typing in the
 * edit text is copied back into the data value. Each setter, and the observed structure's change
 * callback, ORs a bit into mDirtyFlags and requests a rebind. executeBindings then takes and
 * clears the bits under the lock and touches only the views whose mask matches. Bit 0x4 from
 * invalidateAll sits in both masks, so it refreshes everything and installs the text watcher once.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

/**
 * Adds the root LinearLayout to the three views the parent keeps; slot 0 observes Structure, and
 * Data changes are seen only through setData.
 */
public class CounterRowBindingSw600dpImpl extends CounterRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no views looked up by id, so mapBindings relies only on binding
        // tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    // Inverse Binding Event Handlers
    private InverseBindingListener rowEditTextAttrChanged = new InverseBindingListener() {
        // Triggered by text changes in rowEditText: reads the current string and hands it to
        // setCounterValue when a data object is present. The local copy of the field keeps a
        // concurrent setData(null) from turning the checked reference null before the call.
        @Override
        public void onChange() {
            // Inverse of mData.counterValue
                //         is mData.setCounterValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(rowEditText);
            // localize variables for thread safety
            // mData
            com.fendefen.formation.controls.data.CounterRowData mData = CounterRowBindingSw600dpImpl.this.mData;
            // mData != null
            boolean mDataJavaLangObjectNull = false;



            mDataJavaLangObjectNull = (mData) != (null);
            // With no data object bound, the edit is discarded without error.
            if (mDataJavaLangObjectNull) {




                mData.setCounterValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // End Inverse Binding Event Handlers

    public CounterRowBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers 4 views; element 0 is the root layout and elements 1 to 3 are cast
        // for the parent's view fields in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CounterRowBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot is reserved, and only slot 0, for Structure, is ever registered.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The binding tags used by mapBindings are removed from the views, and setRootTag links
        // the root view to this binding for later lookups.
        this.rootLayout.setTag(null);
        this.rowEditText.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Marks the initial dirty bits and schedules the first binding pass, so views are
        // populated before any setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment discards pending bits; 0x4 is enough since 0x4 & 0x5 and 0x4 &
                // 0x6 are both nonzero, so all sections of executeBindings run.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means recorded changes still wait for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 7 and 1 are the same ids the setters report through notifyPropertyChanged; unknown
        // ids are ignored and return false.
        if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.CounterRowConstructor) variable);
        }
        else if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.CounterRowData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.CounterRowConstructor Structure) {
        // Registering slot 0 first sends later property changes of this structure to
        // onFieldChange; a null argument drops the previous registration.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            // OR preserves bits from earlier calls not yet bound.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setData(@Nullable com.fendefen.formation.controls.data.CounterRowData Data) {
        // No registration for Data, so changes inside the data object are not seen; only calling
        // setData again sets bit 0x2.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is in use; other slots return false and cause no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.CounterRowConstructor) object, fieldId);
        }
        return false;
    }

    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.CounterRowConstructor Structure, int fieldId) {
        // Field id 0 is the only notification that marks the structure dirty; true lets the base
        // class schedule a rebind, other ids are ignored.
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
        // Bits are read and cleared under the lock so setters running during this pass set new
        // bits for another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String structureTooltip = null;
        boolean structureIsReadOnly = false;
        java.lang.String structureLabel = null;
        com.fendefen.formation.controls.ui.uiConstructors.CounterRowConstructor Structure = mStructure;
        java.lang.String dataCounterValue = null;
        com.fendefen.formation.controls.data.CounterRowData Data = mData;

        // Mask 0x5 covers the structure bit and the invalidate bit. Without a Structure the label
        // and tooltip stay null and the flag stays false before negation.
        if ((dirtyFlags & 0x5L) != 0) {



                if (Structure != null) {
                    // read Structure.tooltip
                    structureTooltip = Structure.getTooltip();
                    // read Structure.isReadOnly
                    structureIsReadOnly = Structure.isReadOnly();
                    // read Structure.label
                    structureLabel = Structure.getLabel();
                }


                // read !Structure.isReadOnly
                structureIsReadOnly = !structureIsReadOnly;
        }
        // Mask 0x6 covers the data bit and the invalidate bit; a missing Data leaves the text
        // value null.
        if ((dirtyFlags & 0x6L) != 0) {



                if (Data != null) {
                    // read Data.counterValue
                    dataCounterValue = Data.getCounterValue();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // After the negation above, the edit text is enabled only when the structure is not
            // read-only, and enabled when there is no structure.
            this.rowEditText.setEnabled(structureIsReadOnly);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rowEditText, dataCounterValue);
        }
        // The watcher is installed only when bit 0x4 is set, which happens on invalidateAll, not
        // on setStructure or setData.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.rowEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, rowEditTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): structure
        flag 1 (0x2L): data
        flag 2 (0x4L): android.databinding.inverseBindingListener
    flag mapping end*/
}
