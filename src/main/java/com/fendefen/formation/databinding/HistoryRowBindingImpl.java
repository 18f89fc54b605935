/*
 * Fills the title of a history-row layout from the label of a FormHistoryRowConstructor bound as
 * the structure variable. setStructure and whole-object change notices on that structure set bit
 * 0x1 in mDirtyFlags, and invalidateAll sets 0x2; each requests a rebind. executeBindings takes
 * and clears the bits under the lock and sets the title when either bit is present. The history
 * table is only exposed and gets no binding.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public class HistoryRowBindingImpl extends HistoryRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the table is found by id, at slot 2 of the three-slot bindings array. Slot 0 is the
        // root and slot 1 the title, both found through their binding tags.
        sViewsWithIds.put(R.id.tableHistory, 2);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public HistoryRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills three slots from the inflated tree before the private constructor
        // casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HistoryRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TableLayout) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Only the tagged views have their tags cleared, since the tags served only to locate
        // them.
        this.title.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass writes the title even if no structure is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit, which the 0x3 mask in executeBindings includes.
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
        // 7 is the only variable id this layout accepts; any other id returns false.
        if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.FormHistoryRowConstructor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.FormHistoryRowConstructor Structure) {
        // Observes the new structure in local slot 0 and detaches from the old one, so later
        // notices reach onFieldChange.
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
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.FormHistoryRowConstructor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.FormHistoryRowConstructor Structure, int fieldId) {
        // Only a whole-object notice (field id 0) marks the structure dirty; a notice for a single
        // property returns false and leaves the title unchanged.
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
            // Taking and zeroing the bits together under the lock means a setStructure made
            // mid-pass sets a new bit and gets a pass of its own.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fendefen.formation.controls.ui.uiConstructors.FormHistoryRowConstructor structure = mStructure;
        java.lang.String structureLabel = null;

        // 0x3 covers the structure bit 0x1 and the invalidate-all bit 0x2. A null structure leaves
        // structureLabel null, so the title is given null text.
        if ((dirtyFlags & 0x3L) != 0) {

                if (structure != null) {
                    // read structure.label
                    structureLabel = structure.getLabel();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): structure
    flag mapping end*/
}
