/*
 * Keeps rowEditText in two-way sync with a GridValue's value, and turns the field off when the
 * GridItem is read-only. setGridValue sets bit 0x1 and setGridItem sets 0x2 in mDirtyFlags, and
 * each then requests a rebind. executeBindings snapshots and clears the bits under the lock and
 * updates only what those bits select; 0x4 selects everything. GridValue is observed as local
 * field 0, so its notifications also mark it dirty. Typed text goes back to GridValue.setValue
 * through the inverse listener.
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

public class DateTimeCellBindingImpl extends DateTimeCellBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because only the root and rowEditText are mapped, both found through their binding
        // tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener rowEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of gridValue.value
            //         is gridValue.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(rowEditText);
            // localize variables for thread safety
            // gridValue != null
            boolean gridValueJavaLangObjectNull = false;
            // gridValue
            GridValue gridValue = mGridValue;



            // When no GridValue is set the typed text is not stored, and nothing throws.
            gridValueJavaLangObjectNull = (gridValue) != (null);
            if (gridValueJavaLangObjectNull) {


                gridValue.setValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public DateTimeCellBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: index 0 for the root LinearLayout and index 1 for the rowEditText passed to
        // the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DateTimeCellBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
                // 0x4 overlaps both masks (0x4 & 0x6 = 0x4 and 0x4 & 0x5 = 0x4), so the next pass
                // applies every update, including the watcher.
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
        // Id 3 goes to setGridItem and 4 goes to setGridValue; other ids return false, and an
        // object of the wrong type throws at the cast.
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
        // The item is not observed, so changes to its isReadOnly show only after another
        // setGridItem or invalidateAll.
        this.mGridItem = GridItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setGridValue(@Nullable GridValue GridValue) {
        // Moves observable slot 0 to the new GridValue, so the previous value's notifications stop
        // reaching onFieldChange.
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
        // Only field id 0 marks the value dirty; other field ids return false and do not by
        // themselves start a rebind.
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
        // Snapshotting and zeroing under the setters' lock keeps bits set during this pass for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        GridItem gridItem = mGridItem;
        boolean gridItemIsReadOnlyBooleanTrueBooleanFalse = false;
        boolean gridItemIsReadOnly = false;
        java.lang.String gridValueValue = null;
        GridValue gridValue = mGridValue;

        if ((dirtyFlags & 0x6L) != 0) {



                // A null GridItem is treated as not read-only, so the field remains enabled.
                if (gridItem != null) {
                    // read gridItem.isReadOnly
                    gridItemIsReadOnly = gridItem.isReadOnly;
                }
                // read !gridItem.isReadOnly
                gridItemIsReadOnlyBooleanTrueBooleanFalse = !gridItemIsReadOnly;
        }
        if ((dirtyFlags & 0x5L) != 0) {



                // A null GridValue binds null text.
                if (gridValue != null) {
                    // read gridValue.value
                    gridValueValue = gridValue.getValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.rowEditText.setEnabled(gridItemIsReadOnlyBooleanTrueBooleanFalse);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // setText skips the write when the text already matches, so the inverse listener's
            // write-back does not start an edit loop.
            TextViewBindingAdapter.setText(this.rowEditText, gridValueValue);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only under 0x4, so the watcher is added once at construction and not again
            // on ordinary changes.
            TextViewBindingAdapter.setTextWatcher(this.rowEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, rowEditTextandroidTextAttrChanged);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
