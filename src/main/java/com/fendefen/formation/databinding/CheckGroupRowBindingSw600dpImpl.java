/*
 * Drives the check_group_row views the same way CheckGroupRowBindingImpl does, with the same
 * slots, variable ids and dirty bits. A RowConstructor, observed through listener slot 0, controls
 * the required marker, the switch's enabled state, and the title and tooltip text. A
 * ConditionalRowData, stored without a listener, controls the title colour. Every change only sets
 * bits and schedules a rebind, and executeBindings applies the views in two groups gated by the
 * masks 0x5 and 0x6.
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

public class CheckGroupRowBindingSw600dpImpl extends CheckGroupRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both tables are null because no layout is included and no view is looked up by id; all
        // five views carry binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public CheckGroupRowBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CheckGroupRowBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, slot 0, is enough because only the structure is observed.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (androidx.appcompat.widget.SwitchCompat) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.requiredImg.setTag(null);
        this.rowSwitch.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Invalidating last, after every view field is assigned, makes the first pass write all
        // views even if neither setter is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, discarding bits set earlier; 0x4 alone already selects
                // both view groups.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a setter, a structure notification or invalidateAll,
            // counts as pending until executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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
        // Registers the new structure in slot 0 and drops the listener on the previous one, so
        // only the current structure triggers rebinds.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Id 7 is the same id setVariable routes to the structure, letting observers of this
        // binding see the change.
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.fendefen.formation.controls.data.ConditionalRowData Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x2 falls only in the 0x6 mask. Setting the data therefore recomputes just the
            // title colour and leaves text, visibility and switch state as they were.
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
        // Only field id 0 on the structure dirties bit 0x1; a notification for any other property
        // id returns false and causes no rebind.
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
            // The rest of the method tests this local copy, so bits set by other threads after
            // this point wait for the next pass.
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

        // Example: invalidateAll leaves 0x4, and 0x4 & 0x5 is 4, so this block runs. 0x4 & 0x6 is
        // also 4, so the colour block runs in the same pass.
        if ((dirtyFlags & 0x5L) != 0) {



                // Each getter on the structure is read once per pass. When the structure is null
                // the defaults stand, giving a hidden marker, an enabled switch and empty texts.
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



                // The isValid field is read directly; without data it stays false.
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
        // Text, visibility and enabled state are written only in this gated block, so a data-only
        // change never rewrites them.
        if ((dirtyFlags & 0x5L) != 0) {

            this.requiredImg.setVisibility(structureRequiredViewGONEViewVISIBLE);
            // Enabled is the inverse of isReadOnly, so a read-only row is shown with its switch
            // disabled.
            this.rowSwitch.setEnabled(structureReadOnly);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The colour was resolved through the title view's resources: black when isValid is
            // true, red when it is false or no data is set.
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
