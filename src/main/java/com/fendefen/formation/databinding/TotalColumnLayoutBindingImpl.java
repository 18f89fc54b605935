/*
 * Binds a row layout with a LinearLayout root to two variables: a GridItem whose name is written
 * into columnName, and a GridValue whose value is written into columnValue. Setters and the
 * observer callback only set bits in mDirtyFlags under the instance lock and then request a
 * rebind. executeBindings later takes and clears those bits and rewrites only the texts whose bits
 * were set. The GridValue is watched through local slot 0, so its own notifications mark it dirty
 * without a setter call; GridItem is read only after it is set or after a full invalidate.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class TotalColumnLayoutBindingImpl extends TotalColumnLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public TotalColumnLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 3 slots: slot 0 is the root, 1 the name view and 2 the
        // value view. Both static tables are null, so there are no included layouts and no views
        // bound by id alone.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TotalColumnLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of local observable slots, used only by GridValue in setGridValue
        // and onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (com.fendefen.formation.classes.customViews.CustomTextView) bindings[2]
            );
        // Clearing the tags removes the binding markers that mapBindings read, which leaves the
        // views' tags free.
        this.columnName.setTag(null);
        this.columnValue.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts fully dirty, so the first executeBindings writes both texts even before any
        // variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-invalidate bit. It matches both masks in executeBindings, so
                // both texts are rewritten: 0x4 & 0x6 = 0x4 and 0x4 & 0x5 = 0x4.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever a setter, callback or invalidateAll has set a bit that executeBindings
            // has not yet consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 3 routes to gridItem and id 4 to gridValue. Any other id returns false to show the
        // variable is not part of this layout, and a value of the wrong class fails the cast.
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
        // GridItem is not registered for observation, so later edits to its name show only after
        // another set or after invalidateAll.
        this.mGridItem = GridItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setGridValue(@Nullable com.fendefen.formation.controls.data.misc.GridValue GridValue) {
        // Moves the slot 0 listener from the previous GridValue to this one, or clears it for
        // null, so only the current value's notifications reach onFieldChange.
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
        // Slot 0 is the only registered slot. The return value tells the caller whether a rebind
        // is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeGridValue((com.fendefen.formation.controls.data.misc.GridValue) object, fieldId);
        }
        return false;
    }
    private boolean onChangeGridValue(com.fendefen.formation.controls.data.misc.GridValue GridValue, int fieldId) {
        // Only field id 0 marks the value bit 0x1. Any other id returns false and leaves the flags
        // unchanged.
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
            // Copying and zeroing the flags in one locked step means a setter that runs after this
            // point keeps its bit for the next pass instead of having it erased.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fendefen.formation.classes.GridItem gridItem = mGridItem;
        com.fendefen.formation.controls.data.misc.GridValue gridValue = mGridValue;
        java.lang.String gridItemName = null;
        java.lang.String gridValueValue = null;

        // Mask 0x6 is the gridItem bit 0x2 plus the full bit 0x4. With a null gridItem the name
        // stays null and columnName is set from null.
        if ((dirtyFlags & 0x6L) != 0) {



                if (gridItem != null) {
                    // read gridItem.name
                    gridItemName = gridItem.name;
                }
        }
        // Mask 0x5 is the gridValue bit 0x1 plus the full bit 0x4. After only setGridValue the
        // flags are 0x1, so this branch runs while the name branch does not (0x1 & 0x6 = 0).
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
