/*
 * Keeps a datatable search row's views in step with two variables, a DatatableRowConstructor
 * structure and a DatatableRowData data object, by recording which one changed as bits in
 * mDirtyFlags and running only the matching view updates. The setters, and property callbacks from
 * the structure, set bits and request a rebind. executeBindings then takes and clears the mask
 * under the lock. It applies table name, label and tooltip from structure, and rows and title
 * colour from data. Rows also flow back: a listener on resultView, attached only on a full pass,
 * copies the view's rows into the current data object. Only structure is observed for property
 * changes, so edits inside data appear only after setData runs again.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public class DatatableSearchRowBindingImpl extends DatatableSearchRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * mapBindings places the views found by these ids in slots 5 to 8 of its result array, and
     * fills slots 0 to 4 from the layout's binding tags, so the array size 9 passed in the
     * constructor must exceed the highest slot, 8.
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
     * Root LinearLayout from slot 0, kept only so its tag can be cleared in the constructor.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener resultViewrowsAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Reads the rows back from resultView and stores them in whichever data object is bound
        // when the callback fires; with data null the rows are dropped. It is active only after
        // executeBindings has handed it to setRowsListener on a pass with bit 0x4 set.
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

    public DatatableSearchRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // With 9 slots, every index the private constructor reads (0 to 8) exists in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DatatableSearchRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local slots; only slot 0, used by setStructure for the
        // structure, is ever registered.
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
        // The binding tags on the mapped views are cleared once they have been matched, and
        // setRootTag then associates this binding with root.
        this.mboundView0.setTag(null);
        this.resultView.setTag(null);
        this.tableNameTextView.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Queues the first pass, which is also the pass that attaches the rows listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 falls inside every mask executeBindings tests (0x5, 0x6 and 0x4; for
                // example 0x4 & 0x5 = 0x4), so this single bit reruns every block, including
                // listener setup.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones start value that invalidateAll
            // replaces during construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than 7 or 1 returns false so the caller knows the variable is not used
        // here; a value of the wrong type for a known id fails on the cast.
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
        // Registering in slot 0 routes property changes of the new structure to onFieldChange in
        // place of the previous one.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            // Only 0x1 is set, so the next pass refreshes table name, label and tooltip but leaves
            // rows and colour alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.fendefen.formation.controls.data.DatatableRowData Data) {
        // Data is not registered for change notifications, unlike structure, so edits made inside
        // the same data object stay invisible until setData or invalidateAll runs.
        this.mData = Data;
        synchronized(this) {
            // Example: a mask of 0x2 gives 0x2 & 0x6 = 0x2 and 0x2 & 0x5 = 0, so only rows and
            // title colour are updated.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the structure registered in setStructure; any other slot returns false,
        // meaning no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.DatatableRowConstructor) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 means all properties may have changed, so the structure bit is set and true tells
     * the base class to rebind; a change naming one specific property returns false and is
     * ignored.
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
        // Copying and clearing the mask under the lock means a setter called while this pass runs
        // sets fresh bits for a later pass instead of having them wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both variables are read once into locals, so the pass works on one consistent pair even
        // if a setter runs meanwhile.
        com.fendefen.formation.controls.ui.uiConstructors.DatatableRowConstructor Structure = mStructure;
        com.fendefen.formation.controls.data.DatatableRowData data = mData;
        // These defaults stand when a variable is null: null rows and texts, and dataIsValid
        // false, which makes the title red.
        java.util.ArrayList<java.util.HashMap<java.lang.Integer, java.lang.String>> dataRows = null;
        java.lang.String StructureDTableName = null;
        boolean dataIsValid = false;
        java.lang.String StructureTooltip = null;
        int titleColor = 0;
        java.lang.String StructureLabel = null;

        // 0x5 is the structure bit plus the full-pass bit.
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
        // 0x6 is the data bit plus the full-pass bit; the title colour is black when data.isValid
        // is true and red when it is false or data is null.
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

            // On a full pass rows are set here before setRowsListener runs below, so the listener
            // is attached after the view already holds the bound rows.
            com.fendefen.formation.adapters.BindingAdapters.setRows(this.resultView, dataRows);
            this.title.setTextColor(titleColor);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Runs only when 0x4 is set, that is after invalidateAll, not on every setData.
            com.fendefen.formation.adapters.BindingAdapters.setRowsListener(this.resultView, resultViewrowsAttrChanged);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The title's text comes from this block and its colour from the 0x6 block, so a
            // data-only change keeps the label and a structure-only change keeps the colour.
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
