/*
 * Binds a RowConstructor and a ConditionalRowData to the check_group_row views through a mask of
 * dirty bits. Setters and change callbacks only set bits and request a rebind. executeBindings
 * later takes and clears the mask under the object lock, then rewrites only the views whose inputs
 * changed. The structure sets the required marker's visibility, the switch's enabled state, and
 * the title and tooltip text, while the data sets only the title colour. Only the structure is
 * observed, so the data refreshes only when it is set again or everything is invalidated.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public class CheckGroupRowBindingImpl extends CheckGroupRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public CheckGroupRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the tagged views into five slots, matching the casts below: 0 the
        // root LinearLayout, 1 requiredImg, 2 title, 3 tooltip, 4 rowSwitch.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CheckGroupRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (androidx.appcompat.widget.SwitchCompat) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Once the views are found, their binding tags are cleared, and setRootTag records this
        // binding on the root view.
        this.rootLayout.setTag(null);
        this.requiredImg.setTag(null);
        this.rowSwitch.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the "all" bit and lies inside both the 0x5 structure mask and the 0x6
                // data mask. The next pass therefore writes every view, even while both variables
                // are still null.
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
        // Id 7 selects the structure and id 1 the data; any other id returns false and changes
        // nothing.
        if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.RowConstructor) variable);
        }
        else if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.ConditionalRowData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure) {
        // Listener slot 0 follows the new structure, so its later property changes reach
        // onFieldChange.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.fendefen.formation.controls.data.ConditionalRowData Data) {
        // The data gets no listener, so a later change to its isValid field shows only after
        // another setData or invalidateAll.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.RowConstructor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure, int fieldId) {
        // Only field id 0 dirties the structure and returns true, which makes the library rebind.
        // Any other property id returns false, and the views stay as they are.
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
        synchronized(this) {
            // Copying and zeroing the mask in one locked step means a setter running during this
            // pass sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String structureLabel = null;
        boolean dataIsValid = false;
        java.lang.Boolean structureRequired = null;
        com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure = mStructure;
        com.fendefen.formation.controls.data.ConditionalRowData Data = mData;
        java.lang.String structureTooltip = null;
        int structureRequiredViewGONEViewVISIBLE = 0;
        boolean structureReadOnly = false;
        int dataIsValidTitleAndroidColorBlackTitleAndroidColorRed = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxStructureRequired = false;

        // Example: after only setStructure the mask is 0x1. Since 0x1 & 0x5 is 1, this block runs;
        // since 0x1 & 0x6 is 0, the title colour is left alone.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null structure, required stays null and safeUnbox turns it into false,
                // readOnly stays false, and label and tooltip stay null. The result is a hidden
                // marker, an enabled switch and two empty texts.
                if (Structure != null) {
                    // read Structure.required
                    structureRequired = Structure.getRequired();
                    // read Structure.isReadOnly()
                    structureReadOnly = Structure.isReadOnly();
                    // read Structure.tooltip
                    structureTooltip = Structure.getTooltip();
                    // read Structure.label
                    structureLabel = Structure.getLabel();
                }


                if((dirtyFlags & 0x5L) != 0) {
                    if(androidx.databinding.ViewDataBinding.safeUnbox(structureRequired)) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(Structure.required)
                    androidxDatabindingViewDataBindingSafeUnboxStructureRequired = androidx.databinding.ViewDataBinding.safeUnbox(structureRequired);
                // read !Structure.isReadOnly()
                structureReadOnly = !structureReadOnly;
                // read androidx.databinding.ViewDataBinding.safeUnbox(Structure.required) ? View.VISIBLE : View.GONE
                structureRequiredViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxStructureRequired) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // A null data leaves dataIsValid false, so the title is painted red.
                if (Data != null) {
                    // read Data.isValid
                    dataIsValid = Data.isValid;
                }


                if((dirtyFlags & 0x6L) != 0) {
                    if(dataIsValid) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                // read Data.isValid ? @color/black : @color/red
                dataIsValidTitleAndroidColorBlackTitleAndroidColorRed = ((dataIsValid) ? (getColorFromResource(title, R.color.black)) : (getColorFromResource(title, R.color.red)));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // GONE rather than INVISIBLE, so a hidden marker takes no space in the row.
            this.requiredImg.setVisibility(structureRequiredViewGONEViewVISIBLE);
            // Holds the negated read-only flag, so a read-only structure disables the switch.
            this.rowSwitch.setEnabled(structureReadOnly);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.title.setTextColor(dataIsValidTitleAndroidColorBlackTitleAndroidColorRed);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): structure
        flag 1 (0x2L): data
        flag 2 (0x4L): null
        flag 3 (0x8L): data.isValid ? @color/black : @color/red
        flag 4 (0x10L): data.isValid ? @color/black : @color/red
        flag 5 (0x20L): androidx.databinding.ViewDataBinding.safeUnbox(structure.required) ? View.VISIBLE : View.GONE
        flag 6 (0x40L): androidx.databinding.ViewDataBinding.safeUnbox(structure.required) ? View.VISIBLE : View.GONE
    flag mapping end*/
}
