/*
 * Binds one editable cell whose EditText text is two-way bound to a GridValue and whose enabled
 * state is the negation of a GridItem's isReadOnly field. Setters record a dirty bit and ask for a
 * rebind. executeBindings snapshots and clears the bits under the lock, then applies only the
 * updates those bits select. Because GridValue is registered at observed slot 0, its whole-object
 * change notifications mark the text dirty. A GridItem is reread only when it is set again.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NumericCellBindingSw600dpImpl extends NumericCellBinding  {

    /**
     * With no includes and no id table, the two bound views are located purely by their binding
     * tags.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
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
    private androidx.databinding.InverseBindingListener rowEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Pushes the EditText's current text into gridValue.setValue whenever the installed
        // watcher reports a change, and does nothing when mGridValue is null.
        @Override
        public void onChange() {
            // Inverse of gridValue.getValue()
            //         is gridValue.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(rowEditText);
            // localize variables for thread safety
            // gridValue
            com.fendefen.formation.controls.data.misc.GridValue gridValue = mGridValue;
            // gridValue != null
            boolean gridValueJavaLangObjectNull = false;



            gridValueJavaLangObjectNull = (gridValue) != (null);
            if (gridValueJavaLangObjectNull) {




                gridValue.setValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    /**
     * The 2 sizes the bindings array for the root at index 0 and the EditText at index 1.
     */
    public NumericCellBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private NumericCellBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares one observed slot, which setGridValue fills.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the binding tags mapBindings relied on to find these views.
        this.mboundView0.setTag(null);
        this.rowEditText.setTag(null);
        // Attaches this binding to the root view so it can be retrieved from it later.
        setRootTag(root);
        // Queues the initial full bind; hasPendingBindings stays true until it runs.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A full pass needs only 0x4, because 0x6, 0x5 and 0x4, the masks executeBindings
                // tests, all include it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work while any dirty bit remains; child bindings are not checked.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 3 maps to setGridItem and id 4 to setGridValue. Unknown ids return false, and a
        // mistyped value fails the cast with ClassCastException.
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

    /**
     * No listener is registered on GridItem, so edits inside it appear only after this setter or
     * invalidateAll runs again.
     */
    public void setGridItem(@Nullable com.fendefen.formation.classes.GridItem GridItem) {
        this.mGridItem = GridItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setGridValue(@Nullable com.fendefen.formation.controls.data.misc.GridValue GridValue) {
        // Rebinds slot 0 to the new GridValue, dropping the old registration, or just clearing it
        // when null, before the field is stored.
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
     * Only field id 0, the library's whole-object notification id, sets the text bit. Per-property
     * ids return false, so no rebind is requested.
     */
    private boolean onChangeGridValue(com.fendefen.formation.controls.data.misc.GridValue GridValue, int fieldId) {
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
            // Snapshotting and resetting under the lock lets concurrent setters queue bits for the
            // following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // gridItem
        com.fendefen.formation.classes.GridItem gridItem = mGridItem;
        // gridValue
        com.fendefen.formation.controls.data.misc.GridValue gridValue = mGridValue;
        // gridValue.value
        java.lang.String gridValueValue = null;
        // read gridItem.isReadOnly
        boolean gridItemIsReadOnly = false;
        // read !gridItem.isReadOnly
        boolean gridItemIsReadOnlyGetterGridItemIsReadOnlyBoolean = false;

        // Runs for a new gridItem (0x2) or a full pass (0x4). With no gridItem, isReadOnly stays
        // false and the field is enabled.
        if ((dirtyFlags & 0x6L) != 0) {

                if (gridItem != null) {
                    // read gridItem.isReadOnly
                    gridItemIsReadOnly = gridItem.isReadOnly;
                }

                gridItemIsReadOnlyGetterGridItemIsReadOnlyBoolean = !gridItemIsReadOnly;
        }
        // Example: flags 0x2 from setGridItem alone give 0x2 & 0x5 = 0, so the text is left as is
        // while the enabled state is updated.
        if ((dirtyFlags & 0x5L) != 0) {



                if (gridValue != null) {
                    // read gridValue.value
                    gridValueValue = gridValue.getValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.rowEditText.setEnabled(gridItemIsReadOnlyGetterGridItemIsReadOnlyBoolean);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // A null value yields empty text. The adapter ignores content equal to what is shown,
            // so text just typed and written back through the inverse listener does not disturb
            // the cursor.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rowEditText, gridValueValue);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Runs only when 0x4 is set, so the inverse listener is wired on the first bind and
            // again after any invalidateAll.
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
