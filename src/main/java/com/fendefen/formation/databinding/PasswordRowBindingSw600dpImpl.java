/*
 * Fills the password row's views from a bound RowConstructor and RowData and writes the user's
 * typing back into that RowData. setStructure and setData set bits in mDirtyFlags (0x1 and 0x2)
 * and ask for a rebind; invalidateAll sets 0x4 for everything. executeBindings consumes the bits
 * under the lock and updates only the matching views. The structure is registered for observation,
 * so a whole-object change notice re-marks it dirty. RowData is not registered, so only setData or
 * a full rebind refreshes the field text.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class PasswordRowBindingSw600dpImpl extends PasswordRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener rowEditTextandroidTextAttrChanged = new InverseBindingListener() {
        // Invoked when the EditText's text changes after executeBindings attaches it; it pushes
        // the text into the current mData and skips the write when mData is null.
        @Override
        public void onChange() {
            // Inverse of data.value
            String dataValue = TextViewBindingAdapter.getTextString(rowEditText);
            // data != null
            boolean dataJavaLangObjectNull;
            com.fendefen.formation.controls.data.RowData data = mData;
            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {
                data.setValue(((java.lang.String) (dataValue)));
            }
        }
    };
    // 0x1: structure, 0x2: data, 0x4: full rebind
    private long mDirtyFlags = -1L;

    public PasswordRowBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are requested: 0 is the root LinearLayout, 1 requiredImg, 2 title, 3 tooltip
        // and 4 rowEditText, and the private constructor casts by exactly these indices.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PasswordRowBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot is reserved; setStructure uses slot 0 for the RowConstructor.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Each mapped view's tag is cleared; setRootTag then records this binding on the root so a
        // later bind can return it.
        this.mboundView0.setTag(null);
        this.requiredImg.setTag(null);
        this.rowEditText.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Guarantees that the first executeBindings pass is a full one, which is when the text
        // watcher gets attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any earlier bits; 0x4 on its own makes both the 0x5 and the 0x6
                // checks in executeBindings true.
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
        if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.RowConstructor) variable);
        }
        else if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.RowData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure) {
        // Re-points observer slot 0 from the old structure to the new one, so the new object's
        // change notices arrive through onFieldChange.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.fendefen.formation.controls.data.RowData Data) {
        // The RowData is stored but not observed, so edits made to it elsewhere stay off screen
        // until setData is called again.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.RowConstructor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure, int fieldId) {
        // A fieldId of 0 signals that the whole object changed and sets 0x1; any other fieldId
        // returns false and no rebind follows.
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
        // Reading and zeroing the flags together under the lock means a setter that fires mid-pass
        // leaves its bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fendefen.formation.controls.ui.uiConstructors.RowConstructor structure = mStructure;
        java.lang.Boolean structureGetRequired = null;
        boolean structureJavaLangObjectNull = false;
        java.lang.String titleAndroidStringStructureGetLabel = null;
        com.fendefen.formation.controls.data.RowData data = mData;
        boolean structureIsReadOnly = false;
        java.lang.String tooltipAndroidStringStructureGetTooltip = null;
        java.lang.String dataValue = null;
        int androidSafeUnboxStructureGetRequiredRequiredImgAndroidVisibleVisibleRequiredImgAndroidGoneGone = 0;

        // Runs when the structure changed or a full rebind is due. Null structure: label and
        // tooltip null, required false, read-only false. Example: required TRUE with read-only
        // false gives requiredImg VISIBLE and an enabled field; a null required value unboxes to
        // false, hiding the marker with GONE.
        if ((dirtyFlags & 0x5L) != 0) {

                // read structure != null
                structureJavaLangObjectNull = (structure) != (null);

                // read structure != null ? structure.getRequired() : null
                structureGetRequired = ((structureJavaLangObjectNull) ? (structure.getRequired()) : (null));
                // read structure != null ? structure.isReadOnly() : false
                structureIsReadOnly = ((structureJavaLangObjectNull) ? (structure.isReadOnly()) : (false));
                // read structure != null ? structure.getTooltip() : null
                tooltipAndroidStringStructureGetTooltip = ((structureJavaLangObjectNull) ? (structure.getTooltip()) : (null));
                // read structure != null ? structure.getLabel() : null
                titleAndroidStringStructureGetLabel = ((structureJavaLangObjectNull) ? (structure.getLabel()) : (null));

                // read androidSafeUnboxStructureGetRequired
                boolean androidSafeUnboxStructureGetRequired = androidx.databinding.ViewDataBinding.safeUnbox(structureGetRequired);
                // read !(structure != null ? structure.isReadOnly() : false)
                structureIsReadOnly = !structureIsReadOnly;
            if ((dirtyFlags & 0x5L) != 0) {
                if(androidSafeUnboxStructureGetRequired) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // read androidSafeUnboxStructureGetRequired ? View.VISIBLE : View.GONE
                androidSafeUnboxStructureGetRequiredRequiredImgAndroidVisibleVisibleRequiredImgAndroidGoneGone = ((androidSafeUnboxStructureGetRequired) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Runs for a data change or a full rebind; with no RowData the text to show is null.
        if ((dirtyFlags & 0x6L) != 0) {

            // read data.value
            dataValue = ((data != null) ? (data.getValue()) : (null));
        }
        // Skipped on a data-only pass, so calling setData never touches the label, tooltip, marker
        // or enabled state.
        if ((dirtyFlags & 0x5L) != 0) {

            this.requiredImg.setVisibility(androidSafeUnboxStructureGetRequiredRequiredImgAndroidVisibleVisibleRequiredImgAndroidGoneGone);
            // Receives the inverted read-only value, so the field can be edited unless the
            // structure says read-only.
            this.rowEditText.setEnabled(structureIsReadOnly);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, titleAndroidStringStructureGetLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, tooltipAndroidStringStructureGetTooltip);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The adapter does nothing when the text already matches, which keeps the watcher's
            // own write from being pushed back into the field and disturbing the user's typing.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rowEditText, dataValue);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Only the full-rebind bit attaches the watcher, and the constructor's invalidateAll
            // ensures that bit is set for the first pass.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.rowEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, rowEditTextandroidTextAttrChanged);
        }
    }
}
