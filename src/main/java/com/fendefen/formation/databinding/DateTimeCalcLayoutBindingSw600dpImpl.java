/*
 * Keeps rowEditText in two-way sync with a GridValue's display value, and disables the field when
 * the GridItem is read-only. setGridValue sets bit 0x1 and setGridItem sets 0x2 in mDirtyFlags,
 * and each then requests a rebind. executeBindings takes and clears the bits under the lock and
 * applies only the matching updates; 0x4 runs every update. The GridValue is registered as
 * observable local field 0, so its notifications mark it dirty as well. User edits flow back
 * through the inverse listener into setDisplayValue.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fendefen.formation.classes.GridItem;
import com.fendefen.formation.controls.data.misc.GridValue;

public class DateTimeCalcLayoutBindingSw600dpImpl extends DateTimeCalcLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because only the root and rowEditText are mapped, both through their binding tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener rowEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of gridValue.displayValue
            //         is gridValue.setDisplayValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(rowEditText);
            // localize variables for thread safety
            // gridValue != null
            boolean gridValueJavaLangObjectNull = false;
            // gridValue
            GridValue gridValue = mGridValue;



            // Without a GridValue the edited text is discarded and nothing throws.
            gridValueJavaLangObjectNull = (gridValue) != (null);
            if (gridValueJavaLangObjectNull) {


                gridValue.setDisplayValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public DateTimeCalcLayoutBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are mapped: 0 is the root LinearLayout and 1 is the rowEditText handed to the
        // superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DateTimeCalcLayoutBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (TextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rowEditText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Because 0x4 & 0x6 and 0x4 & 0x5 are both non-zero, this single bit makes the
                // next pass refresh the enabled state, the text and the watcher.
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
        // Id 3 goes to setGridItem and 4 goes to setGridValue; unknown ids return false, and a
        // mismatched object type throws ClassCastException.
        if (3 == variableId) {
            setGridItem((GridItem) variable);
        }
        else if (4 == variableId) {
            setGridValue((GridValue) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGridItem(@Nullable GridItem GridItem) {
        // The item is not registered as observable, so changes inside it appear only after another
        // setGridItem or a full invalidation.
        this.mGridItem = GridItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setGridValue(@Nullable GridValue GridValue) {
        // Points observable slot 0 at the new GridValue and detaches the previous one from
        // onFieldChange.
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
                return onChangeGridValue((GridValue) object, fieldId);
        }
        return false;
    }
    private boolean onChangeGridValue(GridValue GridValue, int fieldId) {
        // Field id 0 marks the value dirty; any other field id returns false and does not by
        // itself trigger a rebind.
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
        // Taking and zeroing the flags under the setters' lock means changes made during the pass
        // are left for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean gridItemIsReadOnlyBooleanTrueBooleanFalse = false;
        boolean gridItemIsReadOnly = false;
        GridItem gridItem = mGridItem;
        java.lang.String gridValueDisplayValue = null;
        GridValue gridValue = mGridValue;

        if ((dirtyFlags & 0x6L) != 0) {



                // A missing GridItem reads as not read-only, so the field stays enabled.
                if (gridItem != null) {
                    // read gridItem.isReadOnly
                    gridItemIsReadOnly = gridItem.isReadOnly;
                }
                // read !gridItem.isReadOnly
                gridItemIsReadOnlyBooleanTrueBooleanFalse = !gridItemIsReadOnly;
        }
        if ((dirtyFlags & 0x5L) != 0) {



                // A missing GridValue leaves the text null.
                if (gridValue != null) {
                    // read gridValue.displayValue
                    gridValueDisplayValue = gridValue.getDisplayValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.rowEditText.setEnabled(gridItemIsReadOnlyBooleanTrueBooleanFalse);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // setText leaves the view alone when the text is unchanged, which stops the inverse
            // listener's write-back from looping.
            TextViewBindingAdapter.setText(this.rowEditText, gridValueDisplayValue);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only under 0x4, so the watcher is set once at construction and not on each
            // value or item change.
            TextViewBindingAdapter.setTextWatcher(this.rowEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, rowEditTextandroidTextAttrChanged);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
