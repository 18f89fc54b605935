/*
 * Binds a layout of a LinearLayout root, a TextView and a CustomTextView to a GridItem and a
 * GridValue, showing the item's name in columnName and the value's text in columnValue. Each
 * setter, and the GridValue change callback, ORs one bit into mDirtyFlags while holding the
 * instance lock and then schedules a rebind. executeBindings consumes the accumulated bits in one
 * step and rewrites just the views they cover. Only the GridValue is observed, through local slot
 * 0; changes inside a GridItem appear only after it is set again or everything is invalidated.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class TotalColumnLayoutBindingSw600dpImpl extends TotalColumnLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public TotalColumnLayoutBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 3 entries: the root at 0, the name view at 1 and the value view at 2. With
        // both static tables null, every view is found through its binding tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TotalColumnLayoutBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot is reserved, and setGridValue uses it at index 0.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (com.fendefen.formation.classes.customViews.CustomTextView) bindings[2]
            );
        // The binding tags are no longer needed once mapping is done, so they are reset to null.
        this.columnName.setTag(null);
        this.columnValue.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces a complete first pass, so both texts are written even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than ORing replaces any pending bits with the single full bit
                // 0x4. That bit passes both the 0x6 and 0x5 tests, so every view is refreshed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means at least one view still waits for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 3 is the item and 4 is the value. Unknown ids give false and change nothing,
        // and a mismatched object type throws on the cast.
        if (3 == variableId) {
            setGridItem((com.fendefen.formation.classes.GridItem) variable);
        }
        else if (4 == variableId) {
            setGridValue((com.fendefen.formation.controls.data.misc.GridValue) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setGridItem(@Nullable com.fendefen.formation.classes.GridItem GridItem) {
        // No registration is made for GridItem, so its later field changes are not picked up on
        // their own.
        this.mGridItem = GridItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setGridValue(@Nullable com.fendefen.formation.controls.data.misc.GridValue GridValue) {
        // The registration is updated before the field is stored, so the old GridValue stops
        // triggering rebinds and the new one, if not null, starts.
        updateRegistration(0, GridValue);
        this.mGridValue = GridValue;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base class calls this with the slot index. Slot 0 is the GridValue, and any other
        // slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeGridValue((com.fendefen.formation.controls.data.misc.GridValue) object, fieldId);
        }
        return false;
    }
    private boolean onChangeGridValue(com.fendefen.formation.controls.data.misc.GridValue GridValue, int fieldId) {
        // A notification with field id 0 sets bit 0x1 and requests a rebind by returning true.
        // Other ids are ignored.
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
            // Taking and resetting the flags under the same lock the setters use prevents a bit
            // set concurrently from being cleared without being applied.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fendefen.formation.classes.GridItem gridItem = mGridItem;
        com.fendefen.formation.controls.data.misc.GridValue gridValue = mGridValue;
        java.lang.String gridItemName = null;
        java.lang.String gridValueValue = null;

        // Runs for the item bit 0x2 or the full bit 0x4. For example, flags of 0x2 give 0x2 & 0x6
        // = 0x2, while flags of 0x1 skip this branch.
        if ((dirtyFlags & 0x6L) != 0) {



                if (gridItem != null) {
                    // read gridItem.name
                    gridItemName = gridItem.name;
                }
        }
        // Runs for the value bit 0x1 or the full bit 0x4. A null GridValue leaves the text null,
        // and columnValue is set from null.
        if ((dirtyFlags & 0x5L) != 0) {



                if (gridValue != null) {
                    // read gridValue.value
                    gridValueValue = gridValue.getValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.columnName, gridItemName);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.columnValue, gridValueValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): gridValue
        flag 1 (0x2L): gridItem
        flag 2 (0x4L): null
    flag mapping end*/
}
