/*
 * Drives the config_total_layout views the same way ConfigTotalLayoutBindingImpl does. One
 * observed GridValue supplies columnValue's text, and a GridItem is only stored. Setters and the
 * GridValue's change callbacks set bits in a dirty mask and request a rebind. executeBindings
 * takes and clears the mask under the lock, then rewrites the text when the value bit or the all
 * bit is set.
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

public class ConfigTotalLayoutBindingSw600dpImpl extends ConfigTotalLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Index 2 is totalView's slot in the bindings array, resolved by id since it has no
        // binding tag.
        sViewsWithIds.put(R.id.totalView, 2);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public ConfigTotalLayoutBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings needs the total of three views so the array is large enough for the root,
        // columnValue and totalView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ConfigTotalLayoutBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.fendefen.formation.classes.customViews.CustomTextView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.columnValue.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The first pass must treat every input as dirty, so invalidateAll is the last step, once
        // all views are in place.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work from any setter, notification or invalidateAll until
            // executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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
        // Setting a GridItem alone leaves hasPendingBindings unchanged and the views untouched.
        this.mGridItem = GridItem;
    }
    @Override
    public void setGridValue(@Nullable com.fendefen.formation.controls.data.misc.GridValue GridValue) {
        // Passing null drops the listener, and the next pass clears the text.
        updateRegistration(0, GridValue);
        this.mGridValue = GridValue;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Id 4 matches the GridValue branch of setVariable, so observers of this binding learn the
        // variable changed.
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
            // Reading and zeroing the mask in one locked step means a change arriving mid-pass
            // sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String gridValueValue = null;
        com.fendefen.formation.controls.data.misc.GridValue GridValue = mGridValue;

        if ((dirtyFlags & 0x5L) != 0) {



                if (GridValue != null) {
                    // read GridValue.value
                    gridValueValue = GridValue.getValue();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Gated by the same 0x5 mask as the read above, so gridValueValue is always the
            // freshly read value when the text is written.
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
