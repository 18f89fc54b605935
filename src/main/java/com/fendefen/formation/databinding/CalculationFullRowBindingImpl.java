/*
 * Binds a calculator row layout. CalculatorRowConstructor supplies the label, the tooltip and a
 * CalcOption whose label1, label2 and resultLabel fill three more text views, and ArrayRowData
 * supplies only isValid, which colours the title black or red. Setters OR bits into mDirtyFlags
 * (0x1 structure, 0x2 data, 0x4 first pass) and request a rebind. executeBindings then takes and
 * clears the bits and refreshes the matching views. The structure is observed for whole-object
 * changes; the data object is not observed.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public class CalculationFullRowBindingImpl extends CalculationFullRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 6 and 7 of the 8-slot array hold the table layout and header, which are looked up
        // by id only. Slots 0 to 5 hold the root and the five bound text views.
        sViewsWithIds.put(R.id.calcTableLayout, 6);
        sViewsWithIds.put(R.id.headerTextView, 7);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    // General
    private long mDirtyFlags = -1L;

    public CalculationFullRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the views into an 8-slot array, which the private constructor casts
        // into the base class's typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CalculationFullRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TableLayout) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // headerTextView and calcTableLayout are absent from this tag reset; only the bound views
        // and the root are cleared.
        this.field1TextView.setTag(null);
        this.field2TextView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.resultTextView.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Schedules the initial pass so the views are populated even before any setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed, so the starting -1 shrinks to the initial-pass bit
                // alone.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 is the "structure" variable id, 1 is "data"
        if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.CalculatorRowConstructor) variable);
        }
        else if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.ArrayRowData) variable);
        }
        else {
            // An unrecognised id yields false, so the caller knows this layout lacks that
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.CalculatorRowConstructor Structure) {
        // Observes the new structure in slot 0 and drops the old subscription, so its
        // notifications reach onFieldChange.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setData(@Nullable com.fendefen.formation.controls.data.ArrayRowData Data) {
        // Not registered. Changes inside the ArrayRowData object, such as to isValid, reach the
        // title colour only through another setData call.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field; other ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.CalculatorRowConstructor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.CalculatorRowConstructor Structure, int fieldId) {
        // field id 0 means all properties changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // A notification for one specific property leaves the flags untouched, so none of the five
        // texts refresh.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and reset under the lock, so a setter during the pass sets new bits and queues
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field currentViewModel
        com.fendefen.formation.controls.ui.uiConstructors.CalculatorRowConstructor currentViewModel = mStructure;
        // field data
        com.fendefen.formation.controls.data.ArrayRowData data = mData;
        java.lang.String currentViewModelTooltip = null;
        java.lang.String currentViewModelCalculatorDetailsLabel1 = null;
        // field currentViewModel.calculatorDetails
        com.fendefen.formation.classes.CalcOption currentViewModelCalculatorDetails = null;
        java.lang.String currentViewModelCalculatorDetailsLabel2 = null;
        java.lang.String currentViewModelLabel = null;
        java.lang.String currentViewModelCalculatorDetailsResultLabel = null;
        int dataIsValidGetColorDataIsValidAndroidColorBlackAndroidColorRed = 0;
        java.lang.Boolean dataIsValid = null;
        boolean dataJavaLangObjectNull = false;


        // Runs on the structure bit or the initial bit (mask 0x5). The three calculator labels
        // need a second null check. For example, a structure with calculatorDetails null gives
        // title and tooltip their texts, while label1, label2 and resultLabel all become null.
        if ((dirtyFlags & 0x5L) != 0) {


                // read currentViewModel != null
                boolean currentViewModelJavaLangObjectNull = (currentViewModel) != (null);
                // read currentViewModel != null ? currentViewModel.tooltip : null
                currentViewModelTooltip = ((currentViewModelJavaLangObjectNull) ? (currentViewModel.getTooltip()) : (null));
                // read currentViewModel != null ? currentViewModel.calculatorDetails : null
                currentViewModelCalculatorDetails = ((currentViewModelJavaLangObjectNull) ? (currentViewModel.getCalculatorDetails()) : (null));
                // read currentViewModel != null ? currentViewModel.label : null
                currentViewModelLabel = ((currentViewModelJavaLangObjectNull) ? (currentViewModel.getLabel()) : (null));



                // read currentViewModel.calculatorDetails != null
                boolean currentViewModelCalculatorDetailsJavaLangObjectNull = (currentViewModelCalculatorDetails) != (null);
                // read currentViewModel.calculatorDetails != null ? currentViewModel.calculatorDetails.label1 : null
                currentViewModelCalculatorDetailsLabel1 = ((currentViewModelCalculatorDetailsJavaLangObjectNull) ? (currentViewModelCalculatorDetails.label1) : (null));
                // read currentViewModel.calculatorDetails != null ? currentViewModel.calculatorDetails.label2 : null
                currentViewModelCalculatorDetailsLabel2 = ((currentViewModelCalculatorDetailsJavaLangObjectNull) ? (currentViewModelCalculatorDetails.label2) : (null));
                // read currentViewModel.calculatorDetails != null ? currentViewModel.calculatorDetails.resultLabel : null
                currentViewModelCalculatorDetailsResultLabel = ((currentViewModelCalculatorDetailsJavaLangObjectNull) ? (currentViewModelCalculatorDetails.resultLabel) : (null));
        }
        // Runs on the data bit or the initial bit (mask 0x6). Only isValid is read, and safeUnbox
        // maps a missing flag or missing data to false, which selects red.
        if ((dirtyFlags & 0x6L) != 0) {





                // read data != null
                dataJavaLangObjectNull = (data) != (null);
                // read data != null ? data.isValid : null
                dataIsValid = ((dataJavaLangObjectNull) ? (data.isValid) : (null));


                // read getColor(data.isValid ? @color/black : @color/red)
                dataIsValidGetColorDataIsValidAndroidColorBlackAndroidColorRed = getColorFromResource(title, ((safeUnbox(dataIsValid)) ? (R.color.black) : (R.color.red)));
        }
        // All five texts are set together whenever the structure bit or the initial bit is set,
        // even if only one of them differs. setText skips views whose text is unchanged.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.field1TextView, currentViewModelCalculatorDetailsLabel1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.field2TextView, currentViewModelCalculatorDetailsLabel2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.resultTextView, currentViewModelCalculatorDetailsResultLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, currentViewModelLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, currentViewModelTooltip);
        }
        // The colour depends only on the data. A structure change alone keeps the title's current
        // colour.
        if ((dirtyFlags & 0x6L) != 0) {

            this.title.setTextColor(dataIsValidGetColorDataIsValidAndroidColorBlackAndroidColorRed);
        }
    }
}
