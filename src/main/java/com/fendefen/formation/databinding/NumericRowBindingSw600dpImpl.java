/*
 * Binds one numeric form row. The NumericRowConstructor (structure) drives the required marker's
 * visibility, the title and tooltip text, and whether the EditText is enabled. The RowData (data)
 * supplies the EditText text and picks a black or red title colour from its isValid flag. Setters
 * mark bits in mDirtyFlags and request a rebind, and executeBindings consumes those bits under the
 * lock to choose which views to touch. structure is observed at slot 0, so its whole-object
 * notifications trigger a rebind. data is read only when reassigned, and user edits are written
 * back to it through an inverse listener.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendefen.formation.R;

public class NumericRowBindingSw600dpImpl extends NumericRowBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The two views without binding expressions, rowEditTextEntry and limitText, are mapped by
        // id to binding indices 5 and 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rowEditTextEntry, 5);
        sViewsWithIds.put(R.id.limitText, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener rowEditTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Once the watcher is installed, each text change copies the EditText's contents into
        // data.setValue. The change is ignored while mData is null.
        @Override
        public void onChange() {
            // Inverse of data.getValue()
            //         is data.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(rowEditText);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.RowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;



            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {




                data.setValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    /**
     * The 7 sizes the bindings array: the root at index 0, the tagged views at 1 to 4, and the
     * id-mapped views at 5 and 6.
     */
    public NumericRowBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private NumericRowBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one observed slot for structure. Views reach the super constructor in its
        // parameter order, not index order.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Tags are cleared only on views mapBindings found by tag; the id-mapped views keep
        // theirs.
        this.mboundView0.setTag(null);
        this.requiredImg.setTag(null);
        this.rowEditText.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        // Attaches the binding to the root view and schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Because 0x4 is part of both the 0x6 and 0x5 masks, this single bit makes the
                // next pass refresh every view property.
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
        // Id 1 selects setData and id 7 selects setStructure. Other ids report false, and a value
        // of the wrong type throws ClassCastException at the cast.
        if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.RowData) variable);
        }
        else if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.NumericRowConstructor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * No listener is placed on RowData, so updates inside it show only after setData or
     * invalidateAll.
     */
    public void setData(@Nullable com.fendefen.formation.controls.data.RowData Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.NumericRowConstructor Structure) {
        // Rebinds slot 0 from the old structure to the new one, or just unregisters when null,
        // before the field changes.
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
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.NumericRowConstructor) object, fieldId);
        }
        return false;
    }
    /**
     * Only id 0, the library's id for whole-object change notifications, marks structure dirty.
     * Other property ids return false and request no rebind.
     */
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.NumericRowConstructor Structure, int fieldId) {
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
            dirtyFlags = mDirtyFlags;
            // Resetting the bits inside the lock means a setter racing with this pass leaves its
            // bits for the next pass.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // data
        com.fendefen.formation.controls.data.RowData data = mData;
        // structure
        com.fendefen.formation.controls.ui.uiConstructors.NumericRowConstructor structure = mStructure;
        // data.value
        java.lang.String dataValue = null;
        // data.isValid
        boolean dataIsValid = false;
        // colorGetter(data.isValid, @color/black, @color/red)
        int colorGetterDataIsValidColorBlackColorRed = 0;
        // structure.required
        java.lang.Boolean structureRequired = null;
        // safe unbox structure.required
        boolean structureRequiredSafeUnbox = false;
        // structure.tooltip
        java.lang.String structureTooltip = null;
        // structure.isReadOnly
        boolean structureIsReadOnly = false;
        // structure.label
        java.lang.String structureLabel = null;
        // visibleGone(structure.required)
        int viewDataBindingSafeUnbox3 = 0;
        // !structure.isReadOnly
        boolean structureIsReadOnlyRead01 = false;

        // Runs for setData (0x2) or a full pass (0x4). A null data gives a null value and isValid
        // false.
        if ((dirtyFlags & 0x6L) != 0) {

                if (data != null) {
                    // read data.value
                    dataValue = data.getValue();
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
                    // Example: valid data colours the title black. Invalid data, or no data at
                    // all, colours it red.
                    if(dataIsValid) {
                        // read colorGetter(data.isValid, @color/black, @color/red)
                        colorGetterDataIsValidColorBlackColorRed = getColorFromResource(title, R.color.black);
                    }
                    else {
                        // read colorGetter(data.isValid, @color/black, @color/red)
                        colorGetterDataIsValidColorBlackColorRed = getColorFromResource(title, R.color.red);
                    }
        }
        if ((dirtyFlags & 0x5L) != 0) {



                // A null structure leaves every value at its default: not required, editable, with
                // null label and tooltip.
                if (structure != null) {
                    // read structure.required
                    structureRequired = structure.getRequired();
                    // read structure.isReadOnly
                    structureIsReadOnly = structure.isReadOnly();
                    // read structure.tooltip
                    structureTooltip = structure.getTooltip();
                    // read structure.label
                    structureLabel = structure.getLabel();
                }


                // read safe unbox structure.required
                structureRequiredSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(structureRequired);
                // read !structure.isReadOnly
                structureIsReadOnlyRead01 = !structureIsReadOnly;
                if((dirtyFlags & 0x5L) != 0) {
                    if(structureRequiredSafeUnbox) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // read visibleGone(structure.required)
                viewDataBindingSafeUnbox3 = structureRequiredSafeUnbox? android.view.View.VISIBLE:android.view.View.GONE;

                    // read safe unbox visibleGone(structure.required)
                    viewDataBindingSafeUnbox3 = androidx.databinding.ViewDataBinding.safeUnbox(viewDataBindingSafeUnbox3);
        }
        // Example: flags 0x1 from setStructure alone give 0x1 & 0x5 = 1, so these four updates
        // run, and 0x1 & 0x6 = 0, so the EditText text and title colour stay as they are.
        if ((dirtyFlags & 0x5L) != 0) {

            this.requiredImg.setVisibility(viewDataBindingSafeUnbox3);
            this.rowEditText.setEnabled(structureIsReadOnlyRead01);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
        // Title text comes from structure and title colour from data, so the two refresh
        // independently.
        if ((dirtyFlags & 0x6L) != 0) {

            // Identical content is skipped by the adapter, so text just typed and written back
            // through the inverse listener does not disturb the cursor.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rowEditText, dataValue);
            this.title.setTextColor(colorGetterDataIsValidColorBlackColorRed);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The inverse listener is wired only when 0x4 is set, which happens on the first bind
            // and after each invalidateAll.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.rowEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, rowEditTextandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): structure
        flag 1 (0x2L): data
        flag 2 (0x4L): null
    flag mapping end*/
}
