/*
 * Keeps a MyImageView and a GridValue in two-way sync, and enables the view only when the GridItem
 * is not read-only. On the way out, executeBindings passes gridValue.getValue() to
 * BindingAdapters.setSrcs and the negated read-only flag to setEnabled. On the way back, a
 * listener installed through BindingAdapters.setSrcListener reads BindingAdapters.getSrc and
 * stores the result with gridValue.setValue. Setters and whole-object notices set bits in
 * mDirtyFlags (0x1 value, 0x2 item, 0x4 everything) and request a rebind; each block in
 * executeBindings runs only for its bits.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

public class ImageCellBindingImpl extends ImageCellBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No ids need mapping: the image view is the root and sole bound view, slot 0 of a
        // one-slot array.
        sViewsWithIds = null;
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener myImageViewsrcAttrChanged = new InverseBindingListener() {
        // Runs when the view reports a new source through the listener given to setSrcListener;
        // the view's source string is written into the bound GridValue.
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



            // mGridValue is read once into a local before the check, so the value tested is the
            // one used; with no GridValue bound, the new source is dropped.
            gridValueJavaLangObjectNull = (gridValue) != (null);
            if (gridValueJavaLangObjectNull) {




                gridValue.setValue(((java.lang.String) callbackArg_0));
            }
        }
    };

    public ImageCellBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ImageCellBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, used only by gridValue.
        super(bindingComponent, root, 1
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[0]
            );
        this.myImageView.setTag(null);
        setRootTag(root);
        // invalidateAll sets only 0x4, which every block tests, so the first pass sets enablement
        // and source and attaches the listener.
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
        // 3 and 4 are the variable ids this layout declares; any other id returns false.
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
        // gridItem is stored without updateRegistration, so changes inside a GridItem show only
        // after another setGridItem or invalidateAll.
        this.mGridItem = GridItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setGridValue(@Nullable com.fendefen.formation.controls.data.misc.GridValue GridValue) {
        // Observes the new GridValue in slot 0 and detaches from the old one, so its whole-object
        // notices rebind the image.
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
        // Only field id 0, a whole-object change, dirties the value; notices for single properties
        // return false.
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
            // Copying and zeroing under one lock means bits set during the view updates trigger a
            // further pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String inverseGridValueGetValue = null;
        boolean gridItemIsReadOnly = false;
        com.fendefen.formation.classes.GridItem gridItem = mGridItem;
        com.fendefen.formation.controls.data.misc.GridValue gridValue = mGridValue;

        // 0x6 is the item bit 0x2 or the all bit 0x4. A null gridItem leaves isReadOnly false, so
        // after negation the view is enabled; isReadOnly true gives setEnabled(false).
        if ((dirtyFlags & 0x6L) != 0) {



                if (gridItem != null) {
                    // read gridItem.isReadOnly
                    gridItemIsReadOnly = gridItem.isReadOnly;
                }


                // read !gridItem.isReadOnly
                gridItemIsReadOnly = !gridItemIsReadOnly;
        }
        // 0x5 is the value bit 0x1 or the all bit 0x4; a null gridValue sends a null source to
        // setSrcs.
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
        // Only the 0x4 bit attaches the listener, so it is set on the first pass and after
        // invalidateAll, not on each value change. For example, setGridValue alone leaves 0x1, so
        // only the 0x5 blocks run.
        if ((dirtyFlags & 0x4L) != 0) {

            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.myImageView, myImageViewsrcAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
