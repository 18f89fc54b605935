/*
 * Binds a GridRowData and a VerticalGridRowConstructor into a grid row's views, and keeps the
 * tabCounter text in step with data.tabCounter in both directions. The setters and observer
 * callbacks only set bits in mDirtyFlags and request a rebind. executeBindings then takes and
 * clears those bits, and updates only the views whose inputs changed. The structure drives the
 * title, the tooltip, the enabled state and the visibility of the add-row controls, while data
 * supplies the counter text. A TextWatcher attached on the first full pass feeds edits of
 * tabCounter back into data.tabCounter.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

/**
 * Binding for the row layout. The four views listed in sViewsWithIds are reachable as fields but
 * receive no bound values here.
 */
public class VerticalGridRowBindingSw600dpImpl extends VerticalGridRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the array filled by mapBindings. The remaining slots 0 to 7 hold
     * the root and the views whose tags the constructor clears.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.expandCollapseImage, 8);
        sViewsWithIds.put(R.id.newRowLayout, 9);
        sViewsWithIds.put(R.id.horizontalScrollView, 10);
        sViewsWithIds.put(R.id.totalRow, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener tabCounterandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when the tabCounter text changes, since executeBindings attaches this listener
        // through setTextWatcher. It copies the text into data.tabCounter. If data or its
        // tabCounter field is null, the edit is dropped and nothing is stored.
        @Override
        public void onChange() {
            // Inverse of data.tabCounter
            //         is data.tabCounter.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tabCounter);
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.tabCounter
            androidx.databinding.ObservableField<java.lang.String> dataTabCounter = null;
            // data.tabCounter != null
            boolean dataTabCounterJavaLangObjectNull = false;
            // data
            com.fendefen.formation.controls.data.GridRowData data = mData;



            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {




                dataTabCounter = data.tabCounter;

                dataTabCounterJavaLangObjectNull = (dataTabCounter) != (null);
                if (dataTabCounterJavaLangObjectNull) {




                    // If the field is registered under local field 0, a changed value here reaches
                    // onChangeDataTabCounter, marks bit 0x1 and schedules a pass that writes the
                    // text back to tabCounter.
                    dataTabCounter.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Starts with every bit set. The constructor's invalidateAll overwrites it with 0x8 before the
     * first pass, and executeBindings zeroes it at the start of each pass.
     */
    private long mDirtyFlags = -1L;
    /**
     * Asks mapBindings for 12 view slots, indices 0 to 11, matching the highest index 11 used in
     * sViewsWithIds and in the constructor casts.
     */
    public VerticalGridRowBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * The 2 passed to super is the number of observed local fields: 0 for data.tabCounter and 1
     * for structure, matching the updateRegistration ids. The casts assume the layout's slot
     * order, so a layout with different view types in those slots fails here with
     * ClassCastException.
     */
    private VerticalGridRowBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TableLayout) bindings[7]
            , (android.widget.HorizontalScrollView) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[11]
            );
        // Resets each bound view's tag to null after mapBindings has used it to locate the view.
        this.addRowButton.setTag(null);
        this.deleteTab.setTag(null);
        this.gridTableLayout.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rowTitleEditText.setTag(null);
        this.tabCounter.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Requests a full first pass, which sets every text and state and attaches the text
        // watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    @Override
    public void setData(@Nullable com.fendefen.formation.controls.data.GridRowData Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.VerticalGridRowConstructor Structure) {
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
        switch (localFieldId) {
            case 0 :
                return onChangeDataTabCounter((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.VerticalGridRowConstructor) object, fieldId);
        }
        return false;
    }
    /**
     * Only property id 0 sets bit 0x1. A change reported under any other id returns false and
     * leaves the flags as they are.
     */
    private boolean onChangeDataTabCounter(androidx.databinding.ObservableField<java.lang.String> DataTabCounter, int fieldId) {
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
    /**
     * Only a notification under property id 0 sets bit 0x2. One that names a specific property id
     * returns false, so the row is not refreshed for it.
     */
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.VerticalGridRowConstructor Structure, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataTabCounterGet = null;
        androidx.databinding.ObservableField<java.lang.String> dataTabCounter = null;
        com.fendefen.formation.controls.data.GridRowData data = mData;
        java.lang.String titleStructureLabel = null;
        java.lang.Boolean structureCanAddRows = null;
        com.fendefen.formation.controls.ui.uiConstructors.VerticalGridRowConstructor structure = mStructure;
        java.lang.String tooltipStructureTooltip = null;
        boolean structureReadOnly = false;
        boolean notStructureReadOnly = false;
        boolean boxStructureCanAddRows = false;
        int structureCanAddRowsViewVISIBLEViewGONE = 0;

        // Re-registers local field 0 on every pass that touches the counter, so after setData the
        // new object's tabCounter is the one observed. A null data or a null field leaves the text
        // null.
        if ((dirtyFlags & 0xdL) != 0) {



                    // read data.tabCounter
                    dataTabCounter = null;
                    // read data != null
                    boolean dataJavaLangObjectNull = (data) != (null);
                    if (dataJavaLangObjectNull) {



                        dataTabCounter = data.tabCounter;
                    }
                    updateRegistration(0, dataTabCounter);


                    if (dataTabCounter != null) {
                        // read data.tabCounter.get()
                        dataTabCounterGet = dataTabCounter.get();
                    }
        }
        // With a null structure every read keeps its default. canAddRows stays null and safeUnbox
        // turns it into false, so the add-row button and the row title edit text become GONE,
        // while readOnly false leaves the controls enabled. Example: canAddRows TRUE with readOnly
        // true gives VISIBLE but disabled controls.
        if ((dirtyFlags & 0xaL) != 0) {



                    // read structure != null
                    boolean structureJavaLangObjectNull = (structure) != (null);
                    if (structureJavaLangObjectNull) {




                        structureCanAddRows = structure.getCanAddRows();
                        structureReadOnly = structure.isReadOnly();
                        tooltipStructureTooltip = structure.getTooltip();
                        titleStructureLabel = structure.getLabel();
                    }


                    // read safeUnbox(structure.canAddRows), null counts as false
                    boxStructureCanAddRows = androidx.databinding.ViewDataBinding.safeUnbox(structureCanAddRows);
                    dirtyFlags |= boxStructureCanAddRows ? 0x20L : 0x10L;
                    // read structure.canAddRows ? View.VISIBLE : View.GONE
                    structureCanAddRowsViewVISIBLEViewGONE = ((boxStructureCanAddRows) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                    // read !structure.readOnly
                    notStructureReadOnly = !structureReadOnly;
        }
        // The enabled state follows !readOnly for addRowButton, deleteTab, gridTableLayout and
        // rowTitleEditText. Only addRowButton and rowTitleEditText also take the canAddRows
        // visibility.
        if ((dirtyFlags & 0xaL) != 0) {

            this.addRowButton.setEnabled(notStructureReadOnly);
            this.addRowButton.setVisibility(structureCanAddRowsViewVISIBLEViewGONE);
            this.deleteTab.setEnabled(notStructureReadOnly);
            this.gridTableLayout.setEnabled(notStructureReadOnly);
            this.rowTitleEditText.setEnabled(notStructureReadOnly);
            this.rowTitleEditText.setVisibility(structureCanAddRowsViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, titleStructureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, tooltipStructureTooltip);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tabCounter, dataTabCounterGet);
        }
        // The watcher is attached only on a full rebind, so setData and setStructure never add it
        // again. The three null callbacks leave the inverse listener as the only handler.
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tabCounter, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tabCounterandroidTextAttrChanged);
        }
    }
    /* flag mapping
        flag 0 (0x1L): data.tabCounter
        flag 1 (0x2L): structure
        flag 2 (0x4L): data
        flag 3 (0x8L): full rebind, tabCounter text listener
        flag 4 (0x10L): structure.canAddRows is false
        flag 5 (0x20L): structure.canAddRows is true
    flag mapping end*/
}
