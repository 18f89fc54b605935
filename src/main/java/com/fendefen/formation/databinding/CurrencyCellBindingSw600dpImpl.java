/*
 * Connects a currency cell layout to a grid item, whose public fields give the currency label and
 * the read-only flag, and to a grid value holding the typed amount. User edits in rowEditText flow
 * back through GridValue.setValue. Each setter, and the grid value's change callback, ORs a bit
 * into mDirtyFlags and requests a rebind. executeBindings takes and clears those bits under the
 * lock and refreshes only the views whose mask they hit. Bit 0x4 from invalidateAll belongs to
 * both masks, refreshing everything and installing the text watcher.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

/**
 * Adds the root LinearLayout to the parent's two views; GridValue is observed in slot 0, GridItem
 * only through setGridItem.
 */
public class CurrencyCellBindingSw600dpImpl extends CurrencyCellBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Neither included layouts nor id-only views exist, so binding tags alone identify the
        // views.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    // Inverse Binding Event Handlers
    private InverseBindingListener rowEditTextAttrChanged = new InverseBindingListener() {
        // Fires on edits: takes the edit text's current string and passes it to setValue if a grid
        // value is present; reading the field once into a local keeps a concurrent
        // setGridValue(null) from breaking the call after the check.
        @Override
        public void onChange() {
            // Inverse of mGridValue.value
                //         is mGridValue.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(rowEditText);
            // localize variables for thread safety
            // mGridValue
            com.fendefen.formation.controls.data.misc.GridValue mGridValue = CurrencyCellBindingSw600dpImpl.this.mGridValue;
            // mGridValue != null
            boolean mGridValueJavaLangObjectNull = false;



            mGridValueJavaLangObjectNull = (mGridValue) != (null);
            // Without a bound grid value the typed text is discarded without error.
            if (mGridValueJavaLangObjectNull) {




                mGridValue.setValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // End Inverse Binding Event Handlers

    public CurrencyCellBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 3 views: element 0 is the root layout, 1 the currency text view, 2
        // the edit text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CurrencyCellBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.EditText) bindings[2]
            );
        // The binding tags are removed from the views after lookup, and setRootTag links the root
        // to this binding.
        this.currencyTextView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rowEditText.setTag(null);
        setRootTag(root);
        // Puts the initial dirty bits in place and schedules the first pass so views fill before
        // any setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment discards pending bits; 0x4 suffices since it is inside both 0x5 and
                // 0x6, so all sections of executeBindings run.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means changes are waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 3 and 4 are the ones the setters send to notifyPropertyChanged; any other id returns
        // false.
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

    public void setGridItem(@Nullable com.fendefen.formation.classes.GridItem GridItem) {
        // No observer is registered for GridItem, so in-place changes to its fields stay invisible
        // until setGridItem is called again and sets bit 0x2.
        this.mGridItem = GridItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setGridValue(@Nullable com.fendefen.formation.controls.data.misc.GridValue GridValue) {
        // Slot 0 registration sends property changes of the new grid value to onFieldChange; a
        // null value removes the old registration.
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
        // Slot 0 is the only one in use; other slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeGridValue((com.fendefen.formation.controls.data.misc.GridValue) object, fieldId);
        }
        return false;
    }

    private boolean onChangeGridValue(com.fendefen.formation.controls.data.misc.GridValue GridValue, int fieldId) {
        // Field id 0 alone marks the value dirty and returns true so a rebind is scheduled; other
        // ids are ignored.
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
            // Bits are taken and cleared atomically so a setter during this pass sets new bits for
            // a following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fendefen.formation.classes.GridItem gridItem = mGridItem;
        java.lang.String gridValueValue = null;
        java.lang.String gridItemCurrency = null;
        com.fendefen.formation.controls.data.misc.GridValue gridValue = mGridValue;
        boolean gridItemIsReadOnly = false;

        // Mask 0x6 covers the item bit and the invalidate bit. A null item leaves the currency
        // null and the flag false before it is negated.
        if ((dirtyFlags & 0x6L) != 0) {



                if (gridItem != null) {
                    // read GridItem.currency
                    gridItemCurrency = gridItem.currency;
                    // read GridItem.isReadOnly
                    gridItemIsReadOnly = gridItem.isReadOnly;
                }


                // read !GridItem.isReadOnly
                gridItemIsReadOnly = !gridItemIsReadOnly;
        }
        // Mask 0x5 covers the value bit and the invalidate bit; without a grid value the text is
        // null.
        if ((dirtyFlags & 0x5L) != 0) {



                if (gridValue != null) {
                    // read GridValue.value
                    gridValueValue = gridValue.getValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.currencyTextView, gridItemCurrency);
            // Because of the negation above, editing is allowed unless the item is read-only, and
            // allowed when no item is set.
            this.rowEditText.setEnabled(gridItemIsReadOnly);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rowEditText, gridValueValue);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The text watcher is attached only when bit 0x4 is present, i.e. after invalidateAll.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.rowEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, rowEditTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): gridValue
        flag 1 (0x2L): gridItem
        flag 2 (0x4L): android.databinding.inverseBindingListener
    flag mapping end*/
}
