/*
 * Keeps rowEditText in two-way sync with a GridValue's display value, and enables the field unless
 * the GridItem is read-only. The setters OR a dirty bit into mDirtyFlags (0x1 for the value, 0x2
 * for the item) and request a rebind. executeBindings then snapshots and clears the bits under the
 * lock and updates only the affected view properties; 0x4 forces every update. GridValue is
 * observed as local field 0, so its change notifications mark it dirty too, while GridItem is read
 * only when it is set. Text typed by the user goes back through the inverse listener into
 * setDisplayValue.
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

public class DateTimeCalcLayoutBindingImpl extends DateTimeCalcLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because no view outside the tagged ones needs a slot; only the root and rowEditText
        // are mapped.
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



            // With no GridValue set, the typed text is dropped instead of throwing.
            gridValueJavaLangObjectNull = (gridValue) != (null);
            if (gridValueJavaLangObjectNull) {


                gridValue.setDisplayValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public DateTimeCalcLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has two slots: index 0 holds the root LinearLayout and index 1 holds the
        // rowEditText handed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DateTimeCalcLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
                // 0x4 passes both masks (0x4 & 0x6 and 0x4 & 0x5 are non-zero), so the next pass
                // refreshes the enabled state, the text and the watcher.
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
        // Id 3 goes to setGridItem and 4 goes to setGridValue; any other id returns false, and a
        // wrong object type throws at the cast.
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
        // GridItem is not registered for notifications, so a later change to its isReadOnly shows
        // only after another setGridItem or invalidateAll.
        this.mGridItem = GridItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setGridValue(@Nullable GridValue GridValue) {
        // Moves observable slot 0 to the new GridValue, so notifications from the previous value
        // no longer reach onFieldChange.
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
        // Only field id 0 marks the value dirty again; other field ids return false and do not by
        // themselves cause a rebind.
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
        // The snapshot and clear use the same lock as the setters, so bits set while this pass
        // runs are kept for the next one.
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



                // A null GridItem counts as not read-only, which leaves the field enabled.
                if (gridItem != null) {
                    // read gridItem.isReadOnly
                    gridItemIsReadOnly = gridItem.isReadOnly;
                }
                // read !gridItem.isReadOnly
                gridItemIsReadOnlyBooleanTrueBooleanFalse = !gridItemIsReadOnly;
        }
        if ((dirtyFlags & 0x5L) != 0) {



                // A null GridValue binds null text to the field.
                if (gridValue != null) {
                    // read gridValue.displayValue
                    gridValueDisplayValue = gridValue.getDisplayValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.rowEditText.setEnabled(gridItemIsReadOnlyBooleanTrueBooleanFalse);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // TextViewBindingAdapter.setText skips the write when the text already matches, which
            // keeps the inverse listener's write-back from looping back into another edit.
            TextViewBindingAdapter.setText(this.rowEditText, gridValueDisplayValue);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The watcher is attached only on full invalidation, as at construction, and not again
            // on ordinary value or item changes.
            TextViewBindingAdapter.setTextWatcher(this.rowEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, rowEditTextandroidTextAttrChanged);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
