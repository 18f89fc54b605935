/*
 * Shows a GridValue's text in columnValue and keeps it current. setGridValue and change
 * notifications from the observed GridValue only set a dirty bit and request a rebind.
 * executeBindings later copies and clears the bits under the lock before writing the text. The
 * GridItem is stored but sets no bit and requests no rebind, so no view here depends on it.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public class ConfigTotalLayoutBindingImpl extends ConfigTotalLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // totalView is found by its view id at slot 2 instead of by a binding tag. That is why
        // only columnValue and the root have their tags cleared below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.totalView, 2);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public ConfigTotalLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 the root LinearLayout, 1 columnValue, 2 totalView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ConfigTotalLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.fendefen.formation.classes.customViews.CustomTextView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.columnValue.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the "all" bit and falls inside the 0x5 mask. The first pass therefore
                // sets columnValue's text even if no GridValue is ever supplied, leaving it null.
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
        // Id 3 is the GridItem and id 4 the GridValue; other ids return false.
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

    @Override
    public void setGridItem(@Nullable com.fendefen.formation.classes.GridItem GridItem) {
        // Only the field changes: no dirty bit, no notifyPropertyChanged and no rebind, so the
        // bound views stay as they are.
        this.mGridItem = GridItem;
    }
    @Override
    public void setGridValue(@Nullable com.fendefen.formation.controls.data.misc.GridValue GridValue) {
        // Listener slot 0 follows the new GridValue, so a later change on it arrives through
        // onFieldChange and rebinds.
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
        switch (localFieldId) {
            case 0 :
                return onChangeGridValue((com.fendefen.formation.controls.data.misc.GridValue) object, fieldId);
        }
        return false;
    }
    private boolean onChangeGridValue(com.fendefen.formation.controls.data.misc.GridValue GridValue, int fieldId) {
        // Only field id 0 marks the value dirty; other property ids return false and schedule
        // nothing.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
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
        java.lang.String gridValueValue = null;
        com.fendefen.formation.controls.data.misc.GridValue GridValue = mGridValue;

        // Example: after setGridValue the mask is 0x1, and 0x1 & 0x5 is nonzero, so the text is
        // reread. A null GridValue leaves the text null.
        if ((dirtyFlags & 0x5L) != 0) {



                if (GridValue != null) {
                    // read GridValue.value
                    gridValueValue = GridValue.getValue();
                }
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
