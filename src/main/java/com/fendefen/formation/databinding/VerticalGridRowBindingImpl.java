/*
 * Connects the vertical_grid_row views to two variables. A GridRowData supplies, through its
 * tabCounter ObservableField, the tabCounter text, and a VerticalGridRowConstructor supplies the
 * label, the tooltip, the read-only state and whether rows can be added. Setters, observer
 * callbacks and invalidateAll only OR bits into mDirtyFlags under the instance lock and request a
 * rebind; executeBindings then takes and clears the bits and updates only the views those bits
 * cover. tabCounter is kept in sync both ways: slot 0 watches the current data's field, and an
 * inverse listener on the tabCounter view writes edited text back into that field.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public class VerticalGridRowBindingImpl extends VerticalGridRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that have an id but no binding expression get fixed slots 7 to 11 in the bindings
        // array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.expandCollapseImage, 7);
        sViewsWithIds.put(R.id.newRowLayout, 8);
        sViewsWithIds.put(R.id.deleteTab, 9);
        sViewsWithIds.put(R.id.horizontalScrollView, 10);
        sViewsWithIds.put(R.id.totalRow, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public VerticalGridRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private VerticalGridRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots are used: slot 0 for data.tabCounter and slot 1 for structure.
        // Array order differs from parameter order; for example, deleteTab comes from slot 9 and
        // expandCollapseImage from slot 7.
        super(bindingComponent, root, 2
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TableLayout) bindings[6]
            , (android.widget.HorizontalScrollView) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[11]
            );
        this.addRowButton.setTag(null);
        this.gridTableLayout.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rowTitleEditText.setTag(null);
        this.tabCounter.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Called last, so the first pass finds every view assigned and installs the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full bit. It is part of both the 0xd and 0xa masks, and it is the
                // only bit that installs the tabCounter text watcher.
                mDirtyFlags = 0x8L;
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
        // Id 1 routes to data and id 7 to structure. Other ids return false, and a value of the
        // wrong class fails the cast.
        if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.GridRowData) variable);
        }
        else if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.VerticalGridRowConstructor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable com.fendefen.formation.controls.data.GridRowData Data) {
        // data itself is not registered; only its tabCounter field is watched, and that watch is
        // renewed in executeBindings whenever bit 0x1, 0x4 or 0x8 is processed.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.VerticalGridRowConstructor Structure) {
        // Registers structure in slot 1 before storing it, so its notifications reach
        // onChangeStructure.
        updateRegistration(1, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The cast in case 0 relies on executeBindings registering only the tabCounter field in
        // slot 0.
        switch (localFieldId) {
            case 0 :
                return onChangeDataTabCounter((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.VerticalGridRowConstructor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDataTabCounter(androidx.databinding.ObservableField<java.lang.String> Data, int fieldId) {
        // Field id 0 sets bit 0x1, which falls in the 0xd mask and rewrites only the tabCounter
        // text. Other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.VerticalGridRowConstructor Structure, int fieldId) {
        // Field id 0 sets bit 0x2, which rewrites the label, tooltip, visibilities and enabled
        // state. Other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing together under the lock keeps a bit that a setter sets after
            // this point for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fendefen.formation.controls.data.GridRowData data = mData;
        androidx.databinding.ObservableField<java.lang.String> dataTabCounter = null;
        com.fendefen.formation.controls.ui.uiConstructors.VerticalGridRowConstructor structure = mStructure;
        java.lang.String dataTabCounterGet = null;
        boolean structureCanAddRows = false;
        boolean structureReadOnly = false;
        java.lang.String structureTooltip = null;
        java.lang.String structureLabel = null;
        int structureCanAddRowsViewGONEViewVISIBLE = 0;
        java.lang.Boolean structureCanAddRows1 = null;

        // 0xd covers data.tabCounter (0x1), data (0x4) and the full bit (0x8). With null data the
        // field stays null, slot 0 is cleared, and tabCounter is set from null.
        if ((dirtyFlags & 0xdL) != 0) {


                if (data != null) {
                    // read data.tabCounter
                    dataTabCounter = data.tabCounter;
                }
                // Re-pointing slot 0 on every such pass makes the listener follow whichever field
                // the current data holds.
                updateRegistration(0, dataTabCounter);


                if (dataTabCounter != null) {
                    // read data.tabCounter.get()
                    dataTabCounterGet = dataTabCounter.get();
                }
        }
        // 0xa covers structure (0x2) and the full bit (0x8). A null structure or a null canAddRows
        // unboxes to false.
        if ((dirtyFlags & 0xaL) != 0) {


                if (structure != null) {
                    // read structure.canAddRows
                    structureCanAddRows1 = structure.getCanAddRows();
                    // read structure.readOnly
                    structureReadOnly = structure.isReadOnly();
                    // read structure.tooltip
                    structureTooltip = structure.getTooltip();
                    // read structure.label
                    structureLabel = structure.getLabel();
                }


                // read safeUnbox(structure.canAddRows)
                structureCanAddRows = androidx.databinding.ViewDataBinding.safeUnbox(structureCanAddRows1);
            if((dirtyFlags & 0xaL) != 0) {
                if(structureCanAddRows) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read structure.canAddRows ? View.VISIBLE : View.GONE
                structureCanAddRowsViewGONEViewVISIBLE = ((structureCanAddRows) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // If canAddRows is true and readOnly is false, addRowButton and rowTitleEditText become
        // VISIBLE and the table is enabled. A null structure makes both GONE, enables the table
        // and sets title and tooltip from null.
        if ((dirtyFlags & 0xaL) != 0) {

            this.addRowButton.setVisibility(structureCanAddRowsViewGONEViewVISIBLE);
            this.gridTableLayout.setEnabled(!structureReadOnly);
            this.rowTitleEditText.setVisibility(structureCanAddRowsViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tabCounter, dataTabCounterGet);
        }
        // Only the full bit gets here, so the watcher is installed after construction or
        // invalidateAll rather than on every data change.
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tabCounter, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tabCounterandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data.tabCounter
        flag 1 (0x2L): structure
        flag 2 (0x4L): data
        flag 3 (0x8L): null
        flag 4 (0x10L): safeUnbox(structure.canAddRows) ? View.VISIBLE : View.GONE
        flag 5 (0x20L): safeUnbox(structure.canAddRows) ? View.VISIBLE : View.GONE
    flag mapping end*/
    private androidx.databinding.InverseBindingListener tabCounterandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the tabCounter view's text changes and copies that text into data.tabCounter.
        // If the value differs, the field then notifies slot 0, which marks bit 0x1 for a rebind.
        @Override
        public void onChange() {
            // Inverse of data.tabCounter
            //         is data.tabCounter.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tabCounter);
            // data.tabCounter != null
            boolean dataTabCounterJavaLangObjectNull = false;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data
            com.fendefen.formation.controls.data.GridRowData data = mData;
            // data.tabCounter
            androidx.databinding.ObservableField<java.lang.String> dataTabCounter = null;



            // With null data, or a null tabCounter field, the edited text is dropped.
            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataTabCounter = data.tabCounter;

                dataTabCounterJavaLangObjectNull = (dataTabCounter) != (null);
                if (dataTabCounterJavaLangObjectNull) {




                    dataTabCounter.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

}
