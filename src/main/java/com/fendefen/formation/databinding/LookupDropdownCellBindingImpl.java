/*
 * Keeps one lookup-dropdown grid cell in step with two inputs. A GridItem's isReadOnly field
 * decides whether the row spinner is enabled, and a GridValue's value becomes the spinner text and
 * receives the user's edits back. Each setter records its input as a bit in mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits under the object lock and
 * updates only the views tied to them. The first pass also installs textAttrChanged as the
 * spinner's text watcher, which is how edits return to the GridValue.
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

public class LookupDropdownCellBindingImpl extends LookupDropdownCellBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to their slots in the array that mapBindings fills: the info layout and the
     * three info text views take slots 2 to 5. Slot 0 (root layout) and slot 1 (spinner) have no
     * entry here and are the views whose tags the constructor clears.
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
     * Inverse binding for the spinner text: on each change it copies the text into mGridValue
     * through setValue. While no GridValue is set, the edit is kept only in the view. If setValue
     * makes the GridValue notify with field id 0, onChangeGridValue marks bit 0x1 and the text is
     * rebound.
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

    public LookupDropdownCellBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 6 sizes the array for slots 0 to 5, and the private constructor casts each
        // slot to the view type the base class expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LookupDropdownCellBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 gives the single observable slot, id 0, that setGridValue
        // registers the GridValue in.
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
        // Replaces the all-ones starting mask with 0x4 and requests the first pass. Since 0x4
        // overlaps both the 0x6 and 0x5 masks, that pass sets the enabled state, the text and the
        // text watcher together.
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

    /**
     * Only the reference is stored and no observer is registered on the GridItem, so a later
     * change to its isReadOnly reaches the spinner only when setGridItem or invalidateAll runs
     * again.
     */
    public void setGridItem(@Nullable GridItem GridItem) {
        this.mGridItem = GridItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setGridValue(@Nullable GridValue GridValue) {
        // Moves the slot-0 listener from the old GridValue to the new one, so only the current
        // value's notifications reach onFieldChange.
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
            // Copying and clearing in one locked step keeps a bit that a setter sets during this
            // pass for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fendefen.formation.classes.GridItem gridItem = mGridItem;
        com.fendefen.formation.controls.data.misc.GridValue gridValue = mGridValue;
        java.lang.String gridValueValue = null;
        boolean gridItemIsReadOnly = false;

        // Mask 0x6 is the gridItem bit or the initial 0x4 bit. Example: after only setGridItem the
        // flags are 0x2, so 0x2 & 0x6 recomputes the enabled state, 0x2 & 0x5 is 0 and the text is
        // untouched, and 0x2 & 0x4 is 0 and the watcher is not reinstalled.
        if ((dirtyFlags & 0x6L) != 0) {



                // isReadOnly is read only for a non-null gridItem, and the block then negates it,
                // so the variable ends as the enabled state. With a null gridItem it goes from
                // false to true and the spinner is enabled.
                if (gridItem != null) {
                    // read gridItem.isReadOnly
                    gridItemIsReadOnly = gridItem.isReadOnly;
                }


                // read !gridItem.isReadOnly
                gridItemIsReadOnly = !gridItemIsReadOnly;
        }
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
        // The watcher is installed only on passes carrying 0x4: the first one and any after
        // invalidateAll.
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
