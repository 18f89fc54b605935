/*
 * Keeps a datatable search row's views in step with a DatatableRowConstructor structure and a
 * DatatableRowData data object, using the same view slots, flag bits and update logic as
 * DatatableSearchRowBindingImpl. Setters and structure property callbacks set bits in mDirtyFlags
 * and request a rebind. executeBindings takes and clears that mask under the lock, then updates
 * table name, label and tooltip from structure and rows and title colour from data. A rows
 * listener attached on full passes writes resultView's rows back into the current data object.
 * Only structure is observed, so changes inside data need another setData to show.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public class DatatableSearchRowBindingSw600dpImpl extends DatatableSearchRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by these ids go to slots 5 to 8 of the mapBindings array; slots 0 to 4 come from
     * binding tags, hence the array size of 9 used below.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.searchButton, 5);
        sViewsWithIds.put(R.id.deleteImageView, 6);
        sViewsWithIds.put(R.id.layoutSimple, 7);
        sViewsWithIds.put(R.id.txtSearchString, 8);
    }
    /**
     * Root view from slot 0, used only for clearing its tag in the constructor.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener resultViewrowsAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies resultView's current rows into the data object bound at call time, or does
        // nothing when data is null; it only starts receiving calls once executeBindings has
        // passed it to setRowsListener on a full pass.
        @Override
        public void onChange() {
            // Inverse of data.rows
            java.util.ArrayList<java.util.HashMap<java.lang.Integer, java.lang.String>> dataRows = com.fendefen.formation.adapters.BindingAdapters.getRows(resultView);
            // localize variables for thread safety
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data
            com.fendefen.formation.controls.data.DatatableRowData data = mData;



            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {




                data.setRows(dataRows);
            }
        }
    };
    // End Inverse Binding Event Handlers

    public DatatableSearchRowBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots cover indices 0 to 8, all of which the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DatatableSearchRowBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot is declared because only the structure, in slot 0, is registered for
        // change callbacks.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (com.fendefen.formation.classes.customViews.AutoTableLayout) bindings[4]
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.EditText) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Tags of the mapped views are cleared after matching, and setRootTag then attaches this
        // binding to root.
        this.mboundView0.setTag(null);
        this.resultView.setTag(null);
        this.tableNameTextView.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Starts the first pass, which is the one that attaches the rows listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside each mask tested in executeBindings (0x5, 0x6, 0x4), so setting
                // it alone reruns every block.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending while any bit is set, including the all-ones initial value replaced by
            // invalidateAll during construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids other than 7 and 1 return false; a wrongly typed value for 7 or 1 throws at the
        // cast.
        boolean variableSet = true;
        // 7: structure
        if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.DatatableRowConstructor) variable);
        }
        // 1: data
        else if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.DatatableRowData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.DatatableRowConstructor Structure) {
        // The structure takes over observed slot 0, so its property changes now reach
        // onFieldChange.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            // Bit 0x1 alone refreshes only the table name, label and tooltip on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.fendefen.formation.controls.data.DatatableRowData Data) {
        // Data is not observed, so only calling this setter again, or invalidateAll, shows edits
        // made inside the object.
        this.mData = Data;
        synchronized(this) {
            // Example: mask 0x2 gives 0x2 & 0x6 = 0x2 and 0x2 & 0x5 = 0, so rows and title colour
            // update and structure texts do not.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the structure, can need a rebind; other slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.DatatableRowConstructor) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 stands for every property, so the structure bit is set and true requests a rebind;
     * a single named property returns false.
     */
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.DatatableRowConstructor Structure, int fieldId) {
        // 0: any property changed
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
        // The mask is swapped for zero inside the lock so bits set by a concurrent setter survive
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals fix the variables for this pass even if a setter replaces them during it.
        com.fendefen.formation.controls.ui.uiConstructors.DatatableRowConstructor Structure = mStructure;
        com.fendefen.formation.controls.data.DatatableRowData data = mData;
        // Null variables leave these defaults: null rows and texts, and dataIsValid false, so the
        // title is red.
        java.util.ArrayList<java.util.HashMap<java.lang.Integer, java.lang.String>> dataRows = null;
        java.lang.String StructureDTableName = null;
        boolean dataIsValid = false;
        java.lang.String StructureTooltip = null;
        int titleColor = 0;
        java.lang.String StructureLabel = null;

        // Structure bit or full-pass bit.
        if ((dirtyFlags & 0x5L) != 0) {



                if (Structure != null) {
                    // read Structure.dTableName
                    StructureDTableName = Structure.getdTableName();
                    // read Structure.tooltip
                    StructureTooltip = Structure.getTooltip();
                    // read Structure.label
                    StructureLabel = Structure.getLabel();
                }
        }
        // Data bit or full-pass bit; the colour is black only when data exists and isValid is
        // true.
        if ((dirtyFlags & 0x6L) != 0) {
                if (data != null) {
                    // read data.rows
                    dataRows = data.getRows();
                    // read data.isValid
                    dataIsValid = data.isValid;
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(dataIsValid) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read data.isValid ? @color/black : @color/red
                titleColor = dataIsValid ? getColorFromResource(title, R.color.black) : getColorFromResource(title, R.color.red);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // On a full pass, rows reach the view before setRowsListener is called in the 0x4
            // block.
            com.fendefen.formation.adapters.BindingAdapters.setRows(this.resultView, dataRows);
            this.title.setTextColor(titleColor);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on passes with 0x4, so setData alone never re-attaches it.
            com.fendefen.formation.adapters.BindingAdapters.setRowsListener(this.resultView, resultViewrowsAttrChanged);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Title text is set here and its colour in the data block, so each kind of change
            // keeps the other's result.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tableNameTextView, StructureDTableName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, StructureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, StructureTooltip);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): structure
        flag 1 (0x2L): data
        flag 2 (0x4L): listener setup
        flag 3 (0x8L): data.isValid false
        flag 4 (0x10L): data.isValid true
    flag mapping end*/
}
