/*
 * Binds a grid cell layout with the same views and logic as LookupDropdownCellBindingImpl. The
 * GridItem's isReadOnly controls whether rowTextViewSpinner is enabled, the GridValue's value
 * fills its text, and textAttrChanged writes edited text back into the GridValue. Setters set bits
 * in mDirtyFlags and request a rebind. executeBindings snapshots and clears those bits under the
 * lock and updates only the views whose bits are set; bit 0x4 drives the full first pass,
 * including the watcher setup.
 */
package com.fendefen.formation.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.GridItem;
import com.fendefen.formation.controls.data.misc.GridValue;

public class LookupDropdownCellBindingSw600dpImpl extends LookupDropdownCellBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 2 to 5 are filled by looking up these view ids. Slot 0 (root) and slot 1 (spinner) are
     * found without an entry here, and the constructor clears their tags after the lookup.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.infoLayout, 2);
        sViewsWithIds.put(R.id.info1TextView, 3);
        sViewsWithIds.put(R.id.info2TextView, 4);
        sViewsWithIds.put(R.id.info3TextView, 5);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Receives every spinner text change and stores toString() of the text into mGridValue. A null
     * mGridValue makes the change a no-op for the data, and the spinner keeps showing the typed
     * text.
     */
    private InverseBindingListener textAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.rowTextViewSpinner.getText()
            //         is data.setValue((java.lang.String) rowTextViewSpinnerGetText)
            java.lang.CharSequence rowTextViewSpinnerGetText = rowTextViewSpinner.getText();
            GridValue data = mGridValue;
            // data != null
            boolean dataJavaLangObjectNull = false;
            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {



                data.setValue(rowTextViewSpinnerGetText.toString());
            }
        }
    };

    public LookupDropdownCellBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LookupDropdownCellBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the number of observable slots. Slot 0 is the one that setGridValue
        // registers through updateRegistration and that onFieldChange switches on.
        super(bindingComponent, root, 1
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (LinearLayout) bindings[2]
            , (com.fendefen.formation.classes.customViews.TextViewSpinner) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rowTextViewSpinner.setTag(null);
        setRootTag(root);
        // Starts the first binding pass with only the 0x4 bit, which every block in
        // executeBindings tests for.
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
        // Read under the same lock the setters and executeBindings use, so a bit set on another
        // thread is seen; any nonzero mask means a pass is pending.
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
        // Dispatches variable ids 3 and 4 to the typed setters, the same ids the setters pass to
        // notifyPropertyChanged. Any other id returns false, and a value of the wrong type throws
        // ClassCastException at the cast.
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

    public void setGridItem(@Nullable GridItem GridItem) {
        this.mGridItem = GridItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setGridValue(@Nullable GridValue GridValue) {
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
        // Field id 0 is the whole-object notification. Only that marks the GridValue dirty and
        // returns true, while notifications for single properties cause no rebind.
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
        com.fendefen.formation.classes.GridItem gridItem = mGridItem;
        com.fendefen.formation.controls.data.misc.GridValue gridValue = mGridValue;
        java.lang.String gridValueValue = null;
        boolean gridItemIsReadOnly = false;

        if ((dirtyFlags & 0x6L) != 0) {



                if (gridItem != null) {
                    // read gridItem.isReadOnly
                    gridItemIsReadOnly = gridItem.isReadOnly;
                }


                // read !gridItem.isReadOnly
                gridItemIsReadOnly = !gridItemIsReadOnly;
        }
        // Mask 0x5 is the gridValue bit or 0x4. A null gridValue leaves gridValueValue null, and
        // that null is still handed to BindingAdapters.setText.
        if ((dirtyFlags & 0x5L) != 0) {



                if (gridValue != null) {
                    // read gridValue.getValue()
                    gridValueValue = gridValue.getValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.rowTextViewSpinner.setEnabled(gridItemIsReadOnly);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.fendefen.formation.adapters.BindingAdapters.setText(this.rowTextViewSpinner, gridValueValue);
        }
        // Ordinary value or item changes never carry 0x4, so they do not register the watcher
        // again.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.rowTextViewSpinner, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textAttrChanged);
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
