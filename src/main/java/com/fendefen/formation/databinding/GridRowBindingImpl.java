/*
 * Binds grid_row views to a GridRowConstructor. setStructure stores the structure, registers a
 * listener on it, sets dirty bit 0x1 and requests a rebind, and a whole-object change notification
 * from the structure sets the same bit through onFieldChange. executeBindings takes and clears the
 * dirty bits under the lock. When bit 0x1 or the invalidate-all bit 0x4 is set, it reads the
 * structure's label, tooltip, canAddRows and isReadOnly and pushes them into five views. setData
 * only keeps the GridRowData for getData.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public class GridRowBindingImpl extends GridRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The five views that executeBindings writes to (title, tooltip, rowTitleEditText,
        // addRowButton, gridTableLayout) are absent here. mapBindings places them in slots 1 to 5
        // from their tags, and they are the views whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.expandCollapseImage, 6);
        sViewsWithIds.put(R.id.addRow, 7);
        sViewsWithIds.put(R.id.searchRowButton, 8);
        sViewsWithIds.put(R.id.findButton, 9);
        sViewsWithIds.put(R.id.horizontalScrollView, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public GridRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private GridRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves local field 0 for the listener on the structure.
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
        this.addRowButton.setTag(null);
        this.gridTableLayout.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rowTitleEditText.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Sets bit 0x4, so the first executeBindings applies the structure, or the defaults if
        // none has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is the invalidate-all bit; executeBindings tests it together with the
                // structure bit through the mask 0x5.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable ids: 7 is structure, 1 is data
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
        // Moves the listener in local field 0 from the previous structure to this one, so
        // whole-object changes on it reach onFieldChange case 0.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of this binding that property 7 changed, after the dirty bit is
        // already set, then queues a rebind.
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setData(@Nullable com.fendefen.formation.controls.data.GridRowData Data) {
        // Sets no dirty bit and requests no rebind. executeBindings never reads mData, so the
        // views do not change.
        this.mData = Data;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.GridRowConstructor) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the views dirty. A notification naming a single property returns false
     * and leaves the views stale until setStructure, invalidateAll or a whole-object change.
     */
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.GridRowConstructor Structure, int fieldId) {
        // field id 0 stands for a change of all properties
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
            // The flags are copied and zeroed under the lock. A setter that runs during the pass
            // then sets a fresh bit and requests another rebind rather than having its change
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean androidxDatabindingViewDataBindingSafeUnboxStructureCanAddRows = null;
        boolean structureIsReadOnly = false;
        java.lang.String structureTooltip = null;
        java.lang.String structureLabel = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxStructureCanAddRows1 = false;
        com.fendefen.formation.controls.ui.uiConstructors.GridRowConstructor structure = mStructure;

        // Bit 0x2 for data is never set by setData, so only the structure bit or invalidateAll
        // leads into this block.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null structure, every value keeps its default: canAddRows null,
                // isReadOnly false, and label and tooltip null.
                if (structure != null) {
                    // read structure.canAddRows
                    androidxDatabindingViewDataBindingSafeUnboxStructureCanAddRows = structure.getCanAddRows();
                    // read structure.isReadOnly
                    structureIsReadOnly = structure.isReadOnly();
                    // read structure.tooltip
                    structureTooltip = structure.getTooltip();
                    // read structure.label
                    structureLabel = structure.getLabel();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(structure.canAddRows)
                androidxDatabindingViewDataBindingSafeUnboxStructureCanAddRows1 = androidx.databinding.ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxStructureCanAddRows);
            if((dirtyFlags & 0x5L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxStructureCanAddRows1) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            // read !structure.isReadOnly()
            androidxDatabindingViewDataBindingSafeUnboxStructureCanAddRows = !structureIsReadOnly;
        }
        // Example: right after construction dirtyFlags is 0x4 and no structure is set, so
        // addRowButton becomes GONE, both editable views are enabled, and title and tooltip get
        // null text. With canAddRows true and isReadOnly true, the button is visible, and the
        // table and title field are disabled.
        if ((dirtyFlags & 0x5L) != 0) {

            // safeUnbox turned a null canAddRows into false, so the button is hidden unless the
            // structure returns true.
            this.addRowButton.setVisibility((androidxDatabindingViewDataBindingSafeUnboxStructureCanAddRows1) ? android.view.View.VISIBLE : android.view.View.GONE);
            // The Boolean that first held canAddRows now holds the negation of isReadOnly, so a
            // read-only structure disables both the table and the title field.
            this.gridTableLayout.setEnabled(androidxDatabindingViewDataBindingSafeUnboxStructureCanAddRows);
            this.rowTitleEditText.setEnabled(androidxDatabindingViewDataBindingSafeUnboxStructureCanAddRows);
            // TextViewBindingAdapter.setText leaves the view alone when the new text matches what
            // it already shows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): structure
        flag 1 (0x2L): data
        flag 2 (0x4L): null
        flag 3 (0x8L): structure.getCanAddRows() ? 16 : 8
        flag 4 (0x10L): structure.getCanAddRows() ? 16 : 8
    flag mapping end*/
}
