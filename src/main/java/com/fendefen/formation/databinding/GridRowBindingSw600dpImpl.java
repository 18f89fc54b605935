/*
 * Binds a grid-row layout's views to a GridRowConstructor held as the structure variable. Its
 * label and tooltip fill two text views, canAddRows decides whether the add-row button shows, and
 * its read-only flag disables the table and the row title editor. Setters and change notices on
 * the structure set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the lock and pushes only the values the bits call for.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public class GridRowBindingSw600dpImpl extends GridRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only these five views are found by id; the others are found through their binding tags.
        // The numbers are their slots in the 11-slot bindings array that the private constructor
        // reads.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.expandCollapseImage, 6);
        sViewsWithIds.put(R.id.addRow, 7);
        sViewsWithIds.put(R.id.searchRowButton, 8);
        sViewsWithIds.put(R.id.findButton, 9);
        sViewsWithIds.put(R.id.horizontalScrollView, 10);
    }
    /**
     * The root LinearLayout, slot 0 of the bindings array, kept so its tag can be cleared.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public GridRowBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills an array of 11 views, which the
        // private constructor then casts into the superclass fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private GridRowBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable local fields; only structure is registered, in slot 0.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[7]
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[9]
            , (android.widget.TableLayout) bindings[5]
            , (com.fendefen.formation.classes.customViews.CustomScrollViewNoFling) bindings[10]
            , (android.widget.EditText) bindings[3]
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // The binding tags were needed only by mapBindings to find views, so they are cleared once
        // the views are held.
        this.addRowButton.setTag(null);
        this.gridTableLayout.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rowTitleEditText.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view, even if no
        // structure is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate-all bit, and it is part of the mask that guards every
                // update in executeBindings.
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
        // Matches the id against the two variable ids this layout declares; any other id returns
        // false, so the caller can tell the variable does not belong here.
        boolean variableSet = true;
        if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.GridRowConstructor) variable);
        }
        else if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.GridRowData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.GridRowConstructor Structure) {
        // Observes the new structure in local slot 0 and detaches from the previous one, so its
        // later change notices arrive in onFieldChange.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setData(@Nullable com.fendefen.formation.controls.data.GridRowData Data) {
        // Only stores the reference: no dirty bit is set and no rebind is requested, and
        // executeBindings never reads mData.
        this.mData = Data;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes change notices by local slot; slot 0 is structure, and any other slot returns
        // false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.GridRowConstructor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.GridRowConstructor Structure, int fieldId) {
        // Field id 0 is the id data binding sends when the whole object reports a change. Only
        // that case marks structure dirty, so a notice for one bindable property returns false and
        // the views stay as they are.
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
            // Reading and zeroing happen together under the lock, so a change made while views are
            // being updated sets fresh bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String structureLabel = null;
        com.fendefen.formation.controls.ui.uiConstructors.GridRowConstructor structure = mStructure;
        java.lang.String structureTooltip = null;
        boolean structureIsReadOnly = false;
        java.lang.Boolean structureGetCanAddRows = null;
        boolean booleanTrueBooleanFalse = false;
        int structureCanAddRowsViewVISIBLEViewGONE = 0;

        // 0x5 is the structure bit 0x1 or the invalidate-all bit 0x4. With a null structure the
        // reads are skipped: canAddRows stays null and unboxes to false, isReadOnly stays false,
        // and both texts become null.
        if ((dirtyFlags & 0x5L) != 0) {
                    if (structure != null) {
                        // read structure.canAddRows
                        structureGetCanAddRows = structure.getCanAddRows();
                        // read structure.isReadOnly
                        structureIsReadOnly = structure.isReadOnly();
                        // read structure.tooltip
                        structureTooltip = structure.getTooltip();
                        // read structure.label
                        structureLabel = structure.getLabel();
                    }
                // read androidx.databinding.ViewDataBinding.safeUnbox(structure.canAddRows)
                booleanTrueBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(structureGetCanAddRows);
                // read !structure.isReadOnly
                structureIsReadOnly = !structureIsReadOnly;
                // The local copy gets 0x10 or 0x8 to record which side of the canAddRows choice
                // was taken; mDirtyFlags is not touched.
                if((dirtyFlags & 0x5L) != 0) {
                    if(booleanTrueBooleanFalse) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(structure.canAddRows) ? View.VISIBLE : View.GONE
                structureCanAddRowsViewVISIBLEViewGONE = booleanTrueBooleanFalse ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // canAddRows true gives View.VISIBLE; false or null gives View.GONE.
            this.addRowButton.setVisibility(structureCanAddRowsViewVISIBLEViewGONE);
            // structureIsReadOnly now holds the negated flag, so isReadOnly true gives
            // setEnabled(false) for the table and the row title editor.
            this.gridTableLayout.setEnabled(structureIsReadOnly);
            this.rowTitleEditText.setEnabled(structureIsReadOnly);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
