/*
 * Ties a MyImageView to a GridValue in both directions and disables the view when the GridItem is
 * read-only. executeBindings sends gridValue.getValue() to BindingAdapters.setSrcs and the negated
 * read-only flag to setEnabled. A listener registered with BindingAdapters.setSrcListener carries
 * the view's source back through BindingAdapters.getSrc into gridValue.setValue. mDirtyFlags bits
 * 0x1 (value), 0x2 (item) and 0x4 (everything) are set by setters and notices, and each block in
 * executeBindings is gated on its own bits.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

public class ImageCellBindingSw600dpImpl extends ImageCellBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There are no ids to look up: the root is the image view itself, held in the single slot
        // of the bindings array.
        sViewsWithIds = null;
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener myImageViewsrcAttrChanged = new InverseBindingListener() {
        // Invoked when the view signals a source change via the listener passed to setSrcListener;
        // the view's current source string is copied into the bound GridValue.
        @Override
        public void onChange() {
            // Inverse of gridValue.getValue()
            //         is gridValue.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(myImageView);
            // localize variables for thread safety
            // gridValue != null
            boolean gridValueJavaLangObjectNull = false;
            // gridValue
            com.fendefen.formation.controls.data.misc.GridValue gridValue = mGridValue;



            // The field is captured in a local first, so the null test and the setValue call see
            // the same object; if nothing is bound, the view's change is discarded.
            gridValueJavaLangObjectNull = (gridValue) != (null);
            if (gridValueJavaLangObjectNull) {




                gridValue.setValue(((java.lang.String) callbackArg_0));
            }
        }
    };

    public ImageCellBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ImageCellBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Only gridValue takes the single observable slot.
        super(bindingComponent, root, 1
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[0]
            );
        this.myImageView.setTag(null);
        setRootTag(root);
        // 0x4 alone satisfies every mask, so the first pass enables the view, sets its source and
        // installs the listener.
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
        // Variable ids 3 and 4 are the only ones recognised; others make the method return false.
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
        // No registration is made for gridItem, so a change inside it is seen only after
        // setGridItem is called again or invalidateAll runs.
        this.mGridItem = GridItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setGridValue(@Nullable com.fendefen.formation.controls.data.misc.GridValue GridValue) {
        // Switches observation in slot 0 to the new GridValue, so its whole-object notices reach
        // onFieldChange and rebind the source.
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
    private boolean onChangeGridValue(com.fendefen.formation.controls.data.misc.GridValue GridValue, int fieldId) {
        // A field id of 0 marks a whole-object change and dirties the value; notices for single
        // properties return false and do nothing.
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
            // The bits are read and reset under one lock, so a setter running during the view
            // updates gets a pass of its own.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String inverseGridValueGetValue = null;
        boolean gridItemIsReadOnly = false;
        com.fendefen.formation.classes.GridItem gridItem = mGridItem;
        com.fendefen.formation.controls.data.misc.GridValue gridValue = mGridValue;

        // Runs for the item bit 0x2 or the all bit 0x4. Without a gridItem, isReadOnly stays false
        // and the negation enables the view; isReadOnly true gives setEnabled(false).
        if ((dirtyFlags & 0x6L) != 0) {



                if (gridItem != null) {
                    // read gridItem.isReadOnly
                    gridItemIsReadOnly = gridItem.isReadOnly;
                }


                // read !gridItem.isReadOnly
                gridItemIsReadOnly = !gridItemIsReadOnly;
        }
        // Runs for the value bit 0x1 or the all bit 0x4; when gridValue is null, setSrcs receives
        // null.
        if ((dirtyFlags & 0x5L) != 0) {



                if (gridValue != null) {
                    // read gridValue.getValue()
                    inverseGridValueGetValue = gridValue.getValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.myImageView.setEnabled(gridItemIsReadOnly);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.myImageView, inverseGridValueGetValue);
        }
        // The listener is installed only under bit 0x4, on the first pass and after invalidateAll.
        // For example, setGridItem alone leaves 0x2, so only the enablement block runs.
        if ((dirtyFlags & 0x4L) != 0) {

            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.myImageView, myImageViewsrcAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
