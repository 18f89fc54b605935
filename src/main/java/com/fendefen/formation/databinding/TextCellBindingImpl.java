/*
 * Keeps one EditText in two-way sync with a GridValue's text, with a GridItem deciding whether the
 * field is editable. Setters and GridValue change notifications set bits in mDirtyFlags and
 * request a rebind. executeBindings copies and clears those bits, pushes the value into the
 * EditText and enables it when isReadOnly is false. The text watcher attached on the first full
 * pass feeds user edits back through the inverse listener into GridValue.setValue. Only gridValue
 * is observed, so a changed GridItem needs another setGridItem call.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class TextCellBindingImpl extends TextCellBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener rowEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs from the text watcher on each edit. It reads the current text and writes it to
        // whatever GridValue is bound at that moment, dropping the edit when none is bound.
        @Override
        public void onChange() {
            // Inverse of gridValue.value
            //         is gridValue.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(rowEditText);
            // gridValue != null
            boolean gridValueJavaLangObjectNull = false;
            // gridValue
            com.fendefen.formation.controls.data.misc.GridValue gridValue = mGridValue;



            gridValueJavaLangObjectNull = (gridValue) != (null);
            if (gridValueJavaLangObjectNull) {





                gridValue.setValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public TextCellBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: index 0 is the root LinearLayout and index 1 the EditText.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private TextCellBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rowEditText.setTag(null);
        setRootTag(root);
        // Schedules the first full pass, which is also the pass that attaches the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Exactly 0x4 makes the 0x6, 0x5 and 0x4 checks in executeBindings all pass.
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
        // Ids 3 and 4 match the ids setGridItem and setGridValue pass to notifyPropertyChanged;
        // any other id returns false.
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
    public void setGridValue(@Nullable com.fendefen.formation.controls.data.misc.GridValue GridValue) {
        // Registering in slot 0 routes this value's notifications to onChangeGridValue.
        updateRegistration(0, GridValue);
        this.mGridValue = GridValue;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setGridItem(@Nullable com.fendefen.formation.classes.GridItem GridItem) {
        // GridItem is stored but not observed. Only 0x2 is set, which passes the 0x6 mask but not
        // 0x5, so just the enabled state is refreshed.
        this.mGridItem = GridItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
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
    private boolean onChangeGridValue(com.fendefen.formation.controls.data.misc.GridValue gridValue, int fieldId) {
        // Only the whole-object id 0 marks the value dirty; property-specific ids return false.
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
        // Snapshot and clear under the lock, so bits set during this pass survive for the next
        // one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fendefen.formation.classes.GridItem gridItem = mGridItem;
        com.fendefen.formation.controls.data.misc.GridValue gridValue = mGridValue;
        boolean gridItemIsReadOnly = false;
        java.lang.String gridValueValue = null;
        boolean gridItemIsReadOnlyNot = false;

        if ((dirtyFlags & 0x6L) != 0) {



                // A null gridItem leaves isReadOnly false, so the field stays enabled.
                if (gridItem != null) {
                    // read gridItem.isReadOnly
                    gridItemIsReadOnly = gridItem.isReadOnly;
                }


                // read !gridItem.isReadOnly
                gridItemIsReadOnlyNot = !gridItemIsReadOnly;
        }
        if ((dirtyFlags & 0x5L) != 0) {



                // A null gridValue gives null text.
                if (gridValue != null) {
                    // read gridValue.value
                    gridValueValue = gridValue.getValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.rowEditText.setEnabled(gridItemIsReadOnlyNot);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The adapter leaves the text unchanged when it already matches, so a value the user
            // just typed is not rewritten or looped back through the watcher.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rowEditText, gridValueValue);
        }
        // Only on an invalidate-all pass. After the constructor dirtyFlags is 0x4, so the watcher
        // is attached there; later setter calls give 0x1 or 0x2 and skip this block.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.rowEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, rowEditTextandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): gridValue
        flag 1 (0x2L): gridItem
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
