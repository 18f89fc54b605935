/*
 * Concrete label_row binding that writes structure's label into labelTextView. setStructure,
 * called directly or through setVariable with id 7, stores the value, registers for its changes in
 * local slot 0 and marks bit 0x1 dirty, while invalidateAll marks bit 0x2. Any of these, or a
 * whole-object change reported through onFieldChange, leads to executeBindings. executeBindings
 * snapshots and clears the flags under the lock, then sets the text.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class LabelRowBindingImpl extends LabelRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both tables are null, so mapBindings finds the two views only through their binding
        // tags, not by view id.
        sViewsWithIds = null;
    }

    public LabelRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private LabelRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 matches the single registration slot 0 used for structure.
        // Array slot 1 is the TextView and slot 0 is the root LinearLayout.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.labelTextView.setTag(null);
        this.labelView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit. It falls inside the 0x3 mask in executeBindings,
                // so the label is rewritten even when structure has not changed.
                mDirtyFlags = 0x2L;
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
        // 7 is the same id that setStructure passes to notifyPropertyChanged. Any other id returns
        // false and leaves the binding untouched.
        if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.RowConstructor) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure) {
        // Moves the listener from the previous structure to this one, so later changes on the old
        // object no longer mark the row dirty.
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
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.RowConstructor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure, int fieldId) {
        // Field id 0 means the whole object changed. A change reported for a single property
        // returns false and does not trigger a rebind by itself.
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
            mDirtyFlags = 0;
        }
        com.fendefen.formation.controls.ui.uiConstructors.RowConstructor structure = mStructure;
        java.lang.String javaLangStringStructureGetLabel = null;

        // Example: right after construction dirtyFlags is 0x2, and 0x2 & 0x3 = 0x2, so the label
        // is read. A null structure leaves it null, and the TextView gets null text.
        if ((dirtyFlags & 0x3L) != 0) {



                if (structure != null) {
                    // read structure.label
                    javaLangStringStructureGetLabel = structure.getLabel();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelTextView, javaLangStringStructureGetLabel);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): structure
        flag 1 (0x2L): null
    flag mapping end*/
}
