/*
 * Shows the label of a FormHistoryRowConstructor, bound as the structure variable, in the title of
 * a history-row layout. setStructure and whole-object notices from the structure set bit 0x1 in
 * mDirtyFlags, and invalidateAll sets 0x2; each then requests a rebind. executeBindings copies and
 * zeroes the bits under the lock and writes the title if either bit was set. The history table is
 * handed to callers and gets no binding.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public class HistoryRowBindingSw600dpImpl extends HistoryRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The table is the only view mapped by id, filling slot 2. The root in slot 0 and the
        // title in slot 1 are found from their binding tags.
        sViewsWithIds.put(R.id.tableHistory, 2);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public HistoryRowBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for three slots, which the private constructor then casts to the
        // expected view types.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HistoryRowBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TableLayout) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The tags were markers for mapBindings only, so the tagged views get them cleared once
        // held.
        this.title.setTag(null);
        setRootTag(root);
        // Sets the invalidate-all bit so the title is written on the first pass, with or without a
        // structure.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 means everything; the 0x3 mask in executeBindings includes it.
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
        // Accepts only variable id 7; returns false for any other so the caller knows the variable
        // is not in this layout.
        if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.FormHistoryRowConstructor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.FormHistoryRowConstructor Structure) {
        // Moves observation in local slot 0 to the new structure, so its change notices come
        // through onFieldChange.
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
        // Field id 0 signals a whole-object change, the only notice that dirties structure; other
        // field ids return false and cause no rebind.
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
            // The copy and reset share the lock, so bits set during the view updates wait for the
            // next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fendefen.formation.controls.ui.uiConstructors.FormHistoryRowConstructor structure = mStructure;
        java.lang.String structureLabel = null;

        // 0x3 is the structure bit 0x1 plus the invalidate-all bit 0x2. If structure is null,
        // structureLabel stays null and the title receives null text.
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
