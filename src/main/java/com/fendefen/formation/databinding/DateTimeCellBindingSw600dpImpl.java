/*
 * Binds one grid cell. A GridItem's read-only flag decides whether the text field rowEditText is
 * enabled, and a GridValue's Value fills its text. Edits the user makes are written back into the
 * GridValue through an inverse listener. Each setter stores its variable, sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings later copies and clears those bits and
 * updates only the views whose bits were set: 0x1 for gridValue, 0x2 for gridItem and 0x4 for a
 * full refresh, which reaches every view and also installs the text watcher.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

public class DateTimeCellBindingSw600dpImpl extends DateTimeCellBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener rowEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of gridValue.Value
            //         is gridValue.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(rowEditText);
            com.fendefen.formation.controls.data.misc.GridValue gridValue = mGridValue;
            if (gridValue != null) {
                gridValue.setValue(callbackArg_0);
            }
        }
    };

    public DateTimeCellBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the tagged views into two slots: index 0 holds the root
        // LinearLayout and index 1 holds rowEditText.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DateTimeCellBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rowEditText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough, because both masks tested in executeBindings (0x6 and 0x5)
                // contain 0x4, so a full refresh recomputes every view.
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

    /**
     * Any id other than the two handled returns false, so the caller learns this layout has no
     * such variable. An object of the wrong class for a handled id throws ClassCastException at
     * the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3: gridItem
        if (3 == variableId) {
            setGridItem((com.fendefen.formation.classes.GridItem) variable);
        }
        // 4: gridValue
        else if (4 == variableId) {
            setGridValue((com.fendefen.formation.controls.data.misc.GridValue) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setGridItem(@Nullable com.fendefen.formation.classes.GridItem GridItem) {
        // gridItem is stored without updateRegistration. Changes inside it reach the view only
        // when it is set again or the binding is invalidated.
        this.mGridItem = GridItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setGridValue(@Nullable com.fendefen.formation.controls.data.misc.GridValue GridValue) {
        // Moves the observer at local field 0 from the previous GridValue to this one, so its
        // notifications arrive in onFieldChange.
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
    /**
     * Only a whole-object change (fieldId 0) marks bit 0x1 and returns true, which requests a
     * rebind. A change to any single property returns false and leaves the view as it is.
     */
    private boolean onChangeGridValue(com.fendefen.formation.controls.data.misc.GridValue GridValue, int fieldId) {
        // 0: the whole object changed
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
        // Copying and clearing under the lock means a setter called during this pass sets fresh
        // bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String gridValueValue = null;
        boolean boolGridItemIsReadOnly = false;
        com.fendefen.formation.classes.GridItem gridItem = mGridItem;
        com.fendefen.formation.controls.data.misc.GridValue gridValue = mGridValue;

        // With a null gridItem the flag stays false, and the negation below turns it into true, so
        // the field is enabled.
        if ((dirtyFlags & 0x6L) != 0) {

                if (gridItem != null) {
                    // read gridItem.isReadOnly
                    boolGridItemIsReadOnly = gridItem.isReadOnly;
                }


                // read !gridItem.isReadOnly
                boolGridItemIsReadOnly = !boolGridItemIsReadOnly;
        }
        if ((dirtyFlags & 0x5L) != 0) {



                if (gridValue != null) {
                    // read gridValue.Value
                    gridValueValue = gridValue.getValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The variable now holds the negated flag: isReadOnly true gives setEnabled(false),
            // and isReadOnly false gives setEnabled(true).
            this.rowEditText.setEnabled(boolGridItemIsReadOnly);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rowEditText, gridValueValue);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Only a full refresh attaches the watcher. Its final argument routes each text change
            // to rowEditTextandroidTextAttrChanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.rowEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, rowEditTextandroidTextAttrChanged);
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
