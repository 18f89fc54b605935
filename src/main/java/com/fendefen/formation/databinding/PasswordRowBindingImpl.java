/*
 * Pushes a RowConstructor and a RowData into the password row's views and carries typed text back
 * into the RowData. The setters record what changed as bits in mDirtyFlags and request a rebind.
 * executeBindings then takes those bits under the lock and refreshes only the views tied to them.
 * The structure is observed, so a whole-object change marks it dirty again. The data object is not
 * observed, so its text reaches the screen only through setData or a full rebind.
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

public class PasswordRowBindingImpl extends PasswordRowBinding  {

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
        // Runs on text changes once attached in executeBindings; it copies the current text into
        // whichever RowData is bound at that moment and does nothing when none is.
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

    public PasswordRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: index 0 is the root LinearLayout, 1 requiredImg, 2 title, 3 tooltip and 4
        // rowEditText; the casts in the private constructor depend on this order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PasswordRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears each mapped view's tag; setRootTag then stores this binding on the root, and
        // invalidateAll schedules the first full pass.
        this.mboundView0.setTag(null);
        this.requiredImg.setTag(null);
        this.rowEditText.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing because 0x4 alone is enough: both masks tested in
                // executeBindings, 0x5 and 0x6, include it.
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
        // Moves the slot-0 observer from the previous structure to this one, so notifications from
        // the new object reach onFieldChange.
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
        // Only the reference is stored and nothing is registered, so later changes inside RowData
        // are not seen until setData runs again.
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
        // Only fieldId 0, the notification for the whole object, marks the structure dirty; a
        // change to a single property returns false and triggers no refresh.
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
        // Takes and clears the pending bits in one locked step, so a setter running during this
        // pass sets fresh bits for another pass instead of losing them.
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
        int structureGetRequiredViewVISIBLEViewGONE = 0;
        java.lang.String tooltipAndroidStringStructureGetTooltip = null;
        java.lang.String dataValue = null;

        // Mask 0x5 means a structure change or a full rebind. A null structure gives a null label
        // and tooltip, not required and not read-only. Example: getRequired() TRUE and
        // isReadOnly() true give requiredImg VISIBLE and a disabled field; getRequired() null
        // unboxes to false and gives GONE.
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
                structureGetRequiredViewVISIBLEViewGONE = ((androidSafeUnboxStructureGetRequired) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // read data.value
            dataValue = ((data != null) ? (data.getValue()) : (null));
        }
        // A setData-only pass (0x2) skips this block, leaving the label, tooltip, marker and
        // enabled state as they were.
        if ((dirtyFlags & 0x5L) != 0) {

            this.requiredImg.setVisibility(structureGetRequiredViewVISIBLEViewGONE);
            // The flag was negated above, so the field is enabled exactly when the structure is
            // not read-only, including when no structure is set.
            this.rowEditText.setEnabled(structureIsReadOnly);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, titleAndroidStringStructureGetLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, tooltipAndroidStringStructureGetTooltip);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // TextViewBindingAdapter.setText leaves the EditText alone when its text already
            // matches, so text the watcher just stored is not written back over the user's edit.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rowEditText, dataValue);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on a full rebind, which the constructor's invalidateAll makes sure
            // happens; later partial passes keep the same listener.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.rowEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, rowEditTextandroidTextAttrChanged);
        }
    }
}
