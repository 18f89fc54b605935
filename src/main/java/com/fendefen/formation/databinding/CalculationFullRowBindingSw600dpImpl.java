/*
 * Binds a calculator row layout to two variables: a structure object that supplies the title,
 * tooltip and three label texts, and an ArrayRowData whose isValid flag colors the title black or
 * red. Each setter records which input changed as one bit in mDirtyFlags and requests a rebind.
 * executeBindings later snapshots and clears those bits under the object lock and updates only the
 * views whose inputs are dirty. The structure is observed through registration slot 0, so a
 * whole-object change reported by it also marks the texts dirty. The data object is not observed,
 * so only a new setData call recolors the title.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

/**
 * Concrete CalculationFullRowBinding whose root view is a LinearLayout; it hands the mapped views
 * to the superclass fields and fills them from the two bound variables.
 */
public class CalculationFullRowBindingSw600dpImpl extends CalculationFullRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry an id but no binding expression get fixed slots 6 and 7 in the bindings
        // array; the remaining slots 0 to 5 come from the views' binding tags, which is why
        // mapBindings is asked for 8 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.calcTableLayout, 6);
        sViewsWithIds.put(R.id.headerTextView, 7);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    // dirty flags: 0x1 structure, 0x2 data, 0x4 invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;

    public CalculationFullRowBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CalculationFullRowBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves a single observer slot, which setStructure uses for
        // the structure object.
        super(bindingComponent, root, 1
            , (android.widget.TableLayout) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // The mapping tags on the bound views are cleared once the references are taken, and
        // setRootTag then attaches this binding to the root view.
        this.field1TextView.setTag(null);
        this.field2TextView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.resultTextView.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones flags with 0x4, which both masks in executeBindings
        // accept, so the first pass fills every view.
        invalidateAll();
    }

    /**
     * Drops any finer bits and sets only 0x4; it matches both the 0x5 text mask and the 0x6 color
     * mask, so the next pass refreshes all views.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set; executeBindings zeroes the flags, so this turns false after
     * a pass unless a setter ran since.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 7 goes to setStructure and id 1 to setData; any other id returns false and leaves state
     * unchanged. A value of the wrong type fails with ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.CalculatorRowConstructor) variable);
        }
        else if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.ArrayRowData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.CalculatorRowConstructor Structure) {
        // Slot 0 is moved to the new structure before it is stored, so property changes on the
        // previous structure stop marking this binding dirty.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    /**
     * Stored without an observer registration, so changing isValid on the same object does not
     * rebind; calling setData again does, by setting bit 0x2.
     */
    @Override
    public void setData(@Nullable com.fendefen.formation.controls.data.ArrayRowData Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Only slot 0, the structure, is ever registered, so any other slot id returns false and
     * schedules nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.CalculatorRowConstructor) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 marks the texts dirty and returns true to ask for a rebind; a change
     * reported for any other property id is ignored.
     */
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.CalculatorRowConstructor Structure, int fieldId) {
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
        // Reading and zeroing the flags in one locked step means a setter running during this pass
        // leaves its bit for the next pass instead of having it wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String structureTooltip = null;
        boolean dataIsValid = false;
        com.fendefen.formation.classes.CalcOption structureCalculatorDetails = null;
        com.fendefen.formation.controls.ui.uiConstructors.CalculatorRowConstructor structure = mStructure;
        com.fendefen.formation.controls.data.ArrayRowData data = mData;
        java.lang.String dataValue1Value = null;
        int titleAndroidColorRedTitleAndroidColorBlack = 0;
        java.lang.String dataValue2Value = null;
        java.lang.String structureLabel = null;
        java.lang.String structureCalculatorDetailsResultValue = null;

        // 0x5 is structure (0x1) or invalidate all (0x4). For example, after only setData the
        // flags are 0x2, 0x2 & 0x5 is 0, and the five texts are left as they are.
        if ((dirtyFlags & 0x5L) != 0) {


                // A null structure leaves every text local null, so all five text views are
                // cleared.
                if (structure != null) {
                    // read structure.tooltip
                    structureTooltip = structure.getTooltip();
                    // read structure.calculatorDetails
                    structureCalculatorDetails = structure.getCalculatorDetails();
                    // read structure.label
                    structureLabel = structure.getLabel();
                }


                // The three calculator labels feed field1TextView, field2TextView and
                // resultTextView; a structure without calculator details clears those three but
                // still sets title and tooltip.
                if (structureCalculatorDetails != null) {
                    // read structure.calculatorDetails.label1
                    dataValue1Value = structureCalculatorDetails.label1;
                    // read structure.calculatorDetails.label2
                    dataValue2Value = structureCalculatorDetails.label2;
                    // read structure.calculatorDetails.resultLabel
                    structureCalculatorDetailsResultValue = structureCalculatorDetails.resultLabel;
                }
        }
        // 0x6 is data (0x2) or invalidate all (0x4). A null data object leaves dataIsValid false,
        // so the title turns red; only a non-null data object with isValid true gives black.
        if ((dirtyFlags & 0x6L) != 0) {



                if (data != null) {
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
                    titleAndroidColorRedTitleAndroidColorBlack = dataIsValid ? getColorFromResource(title, R.color.black) : getColorFromResource(title, R.color.red);
        }
        // The writes use the same masks as the reads above, so a view is set only from a value
        // read in this pass.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.field1TextView, dataValue1Value);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.field2TextView, dataValue2Value);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.resultTextView, structureCalculatorDetailsResultValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.title.setTextColor(titleAndroidColorRedTitleAndroidColorBlack);
        }
    }
}
