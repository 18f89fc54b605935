/*
 * Keeps one select-row layout in sync with a SelectionRowData value and a SelectRowConstructor
 * description, in both directions. The setters and onFieldChange only record what changed as bits
 * in mDirtyFlags and ask for a rebind; executeBindings later takes a snapshot of those bits and
 * writes only the affected values into the views. Bit 0x1 marks the structure, 0x2 the data and
 * 0x4 a full refresh, which also attaches the two inverse listeners that copy edited rows and
 * spinner text back into the current data object. Every read and write of mDirtyFlags happens
 * while holding the lock on this binding.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendefen.formation.R;

public class SelectGroupRowBindingSw600dpImpl extends SelectGroupRowBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // optionsRow has no binding expression, so it is found by its id and stored in slot 8, the
        // last of the nine slots that mapBindings fills; slot 0 is the root and slots 1 to 7 hold
        // the views that executeBindings writes to.
        sViewsWithIds.put(R.id.optionsRow, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener resultViewrowsAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the result table reports a change to its rows: the rows are read back from the
        // view and stored into whatever data object is bound at that moment. If no data is bound,
        // the change is dropped. setRows is called directly on the data, so this binding sets no
        // dirty bit and no rebind follows.
        @Override
        public void onChange() {
            // Inverse of data.rows
            //         is data.setRows((java.util.ArrayList<java.util.HashMap<java.lang.Integer, java.lang.String>>) callbackArg_0)
            java.util.ArrayList<java.util.HashMap<java.lang.Integer, java.lang.String>> callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getRows(resultView);
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data
            com.fendefen.formation.controls.data.SelectionRowData data = mData;



            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {




                data.setRows(((java.util.ArrayList<java.util.HashMap<java.lang.Integer, java.lang.String>>) callbackArg_0));
            }
        }
    };
    /**
     * Same pattern for the spinner text: BindingAdapters.getText reads it and setValue stores it
     * on mData, and nothing happens when mData is null.
     */
    private androidx.databinding.InverseBindingListener spinnerandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.value
            //         is data.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getText(spinner);
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data
            com.fendefen.formation.controls.data.SelectionRowData data = mData;



            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {




                data.setValue(callbackArg_0);
            }
        }
    };

    /**
     * mapBindings walks the inflated tree and fills a nine-slot array, which the private
     * constructor then unpacks into typed view references.
     */
    public SelectGroupRowBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SelectGroupRowBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observable slot 0 for the structure, the slot that
        // setStructure registers and onFieldChange checks.
        super(bindingComponent, root, 1
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (com.fendefen.formation.classes.customViews.AutoTableLayout) bindings[7]
            , (com.fendefen.formation.classes.customViews.TextViewSpinner) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Each bound view's tag is cleared once its reference has been taken from the array.
        this.clearButton.setTag(null);
        this.filterEditText.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.requiredImg.setTag(null);
        this.resultView.setTag(null);
        this.spinner.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // mDirtyFlags starts with every bit set; invalidateAll replaces that with 0x4, which
        // passes both the 0x6 and 0x5 tests, so the first executeBindings writes every value and
        // attaches the listeners.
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
            // Any set bit counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 1 selects data and id 7 selects structure. A value of the wrong type fails at
     * the cast with ClassCastException, and any other id returns false with nothing stored.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.SelectionRowData) variable);
        }
        else if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable com.fendefen.formation.controls.data.SelectionRowData Data) {
        // The data object is stored but not registered as observable, so changes made inside it
        // reach the views only when setData is called again or invalidateAll runs.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor Structure) {
        // updateRegistration(0, ...) moves the observer of local field 0 onto the new structure,
        // so that structure's later change notifications arrive in onFieldChange.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the structure, is observed.
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor Structure, int fieldId) {
        // Only field id 0 marks the structure dirty; a notification with any other field id
        // returns false and leaves the views as they are.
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
        // The bits are copied and cleared under the lock, so a setter that runs during this pass
        // sets fresh bits for the next pass and its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean structureRequired = null;
        boolean dataIsValid = false;
        java.lang.String structureTooltip = null;
        java.lang.String dataValue = null;
        java.lang.String structureLabel = null;
        java.util.ArrayList<java.util.HashMap<java.lang.Integer, java.lang.String>> dataGetRows = null;
        int titleTextColor = 0;
        boolean safeUnboxStructureRequired = false;
        int requiredImgVisibility = 0;
        com.fendefen.formation.controls.data.SelectionRowData data = mData;
        com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor structure = mStructure;
        boolean structureReadOnly = false;
        boolean structureEditable = false;

        // 0x6 means the data changed or a full refresh is due. With null data, the rows and value
        // stay null and dataIsValid stays false, so the title turns red.
        if ((dirtyFlags & 0x6L) != 0) {



                if (data != null) {
                    // read data.getValue()
                    dataValue = data.getValue();
                    // read data.getRows()
                    dataGetRows = data.getRows();
                    // read data.isValid
                    dataIsValid = data.isValid;
                }

            if((dirtyFlags & 0x6L) != 0) {
                if(dataIsValid) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // Example: data.isValid true gives black title text, while false or null data
                // gives red; getColorFromResource resolves the color resource through the title
                // view.
                if(dataIsValid) {
                    titleTextColor = getColorFromResource(title, R.color.black);
                } else {
                    titleTextColor = getColorFromResource(title, R.color.red);
                }
        }
        // 0x5 means the structure changed or a full refresh is due. A null structure leaves
        // required null, which safeUnbox turns into false, and leaves readOnly false, so the
        // controls end up enabled and the required marker hidden.
        if ((dirtyFlags & 0x5L) != 0) {



                if (structure != null) {
                    // read structure.required
                    structureRequired = structure.getRequired();
                    // read structure.isReadOnly()
                    structureReadOnly = structure.isReadOnly();
                    // read structure.getTooltip()
                    structureTooltip = structure.getTooltip();
                    // read structure.getLabel()
                    structureLabel = structure.getLabel();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(structure.required)
                safeUnboxStructureRequired = androidx.databinding.ViewDataBinding.safeUnbox(structureRequired);
                // read structure.isReadOnly() ? false : true
                structureEditable = (structureReadOnly) ? (false) : (true);
            if((dirtyFlags & 0x5L) != 0) {
                if(safeUnboxStructureRequired) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read safeUnboxStructureRequired ? View.VISIBLE : View.GONE
                requiredImgVisibility = (safeUnboxStructureRequired) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }

        // Example: required TRUE with isReadOnly true makes requiredImg VISIBLE and disables
        // clearButton, filterEditText and spinner; required FALSE sets GONE, which removes the
        // marker from the layout.
        if ((dirtyFlags & 0x5L) != 0) {

            this.clearButton.setEnabled((structureEditable));
            this.filterEditText.setEnabled((structureEditable));
            this.requiredImg.setVisibility((requiredImgVisibility));
            this.spinner.setEnabled((structureEditable));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
        // The rows and text are written through the app's BindingAdapters, the same class the
        // inverse listeners read them back from.
        if ((dirtyFlags & 0x6L) != 0) {

            com.fendefen.formation.adapters.BindingAdapters.setRows(this.resultView, dataGetRows);
            com.fendefen.formation.adapters.BindingAdapters.setText(this.spinner, dataValue);
            this.title.setTextColor(titleTextColor);
        }
        // Listeners are attached only on a full refresh, so they are set up after invalidateAll
        // rather than on each data or structure change; for the spinner only the inverse listener
        // is passed, and the before, on and after text callbacks are null.
        if ((dirtyFlags & 0x4L) != 0) {

            com.fendefen.formation.adapters.BindingAdapters.setRowsListener(this.resultView, resultViewrowsAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.spinner, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, spinnerandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
