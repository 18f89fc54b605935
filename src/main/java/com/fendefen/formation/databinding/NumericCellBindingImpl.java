/*
 * Binds one editable cell: a LinearLayout root holding an EditText whose text mirrors a GridValue
 * and whose enabled state follows a GridItem's isReadOnly flag. Each setter stores its variable,
 * sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes and clears those
 * bits under the lock and updates only the view properties whose inputs changed. Text the user
 * types travels the other way, through an inverse listener into GridValue.setValue. GridValue is
 * observed, so its change notifications also mark the text dirty, while GridItem is read only when
 * it is reassigned.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NumericCellBindingImpl extends NumericCellBinding  {

    /**
     * Both tables are null, so mapBindings finds the two bound views through their binding tags
     * alone.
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
        // Runs on text changes once executeBindings has installed the watcher. It copies the
        // EditText's current text into gridValue, and the edit is dropped while no GridValue is
        // set.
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
     * mapBindings fills a two-slot array from the inflated tree, with the root LinearLayout at
     * index 0 and the EditText at index 1. The private constructor then unpacks that array.
     */
    public NumericCellBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private NumericCellBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves the single observed-field slot that setGridValue uses through
        // updateRegistration(0, ...).
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tags that mapBindings read to locate these views.
        this.mboundView0.setTag(null);
        this.rowEditText.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Schedules the first full bind. Until it runs, hasPendingBindings returns true.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the 0x4 bit is set, but every mask tested in executeBindings (0x6, 0x5,
                // 0x4) contains it. The next pass therefore refreshes the enabled state and the
                // text and installs the text watcher.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any dirty bit counts as pending; no child bindings are consulted.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 3 goes to setGridItem and id 4 to setGridValue. A value of the wrong type throws
        // ClassCastException at the cast, and any other id returns false without touching state.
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
     * GridItem is not registered for notifications, so a change to its isReadOnly field shows only
     * after setGridItem or invalidateAll is called again.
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
        // Moves the slot-0 listener from the previous GridValue to the new one, or only removes it
        // when the argument is null, so later notifications reach onFieldChange.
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
     * Only field id 0, the id the library uses for whole-object notifications, marks the text
     * dirty. A notification for a single property id returns false and causes no rebind.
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
            // Copying and zeroing the bits under the lock means a setter running during this pass
            // queues its bits for the next pass instead of losing them.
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

        // 0x6 matches a new gridItem or a full invalidation. A null gridItem leaves isReadOnly
        // false, so the field ends up enabled.
        if ((dirtyFlags & 0x6L) != 0) {

                if (gridItem != null) {
                    // read gridItem.isReadOnly
                    gridItemIsReadOnly = gridItem.isReadOnly;
                }

                gridItemIsReadOnlyGetterGridItemIsReadOnlyBoolean = !gridItemIsReadOnly;
        }
        // Example: after only setGridValue the flags are 0x1. Then 0x1 & 0x6 is 0, so the enabled
        // state is skipped, and 0x1 & 0x5 is 1, so the text is refreshed.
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

            // A null value shows as empty text. The adapter skips the update when the content
            // already matches, so echoing back text the user just typed does not disturb the
            // cursor.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rowEditText, gridValueValue);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The inverse listener is attached only on passes carrying the 0x4 bit: the first bind
            // after construction and any bind after invalidateAll.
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
