/*
 * Binds the same radio-group row as RadioGroupRowBindingImpl, statement for statement, under a
 * different class name, so a change to one normally needs the same change in the other. Structure
 * (RowConstructor) drives the title text, tooltip text and required-marker visibility. Data
 * (SelectionRowData) drives only the title colour. Setters flag which side changed, and
 * executeBindings later applies just that side.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fendefen.formation.R;
import com.fendefen.formation.controls.data.SelectionRowData;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public class RadioGroupRowBindingSw600dpImpl extends RadioGroupRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views found by resource id instead of by binding tag, each mapped to its index in the
        // bindings array that mapBindings fills.
        sViewsWithIds.put(R.id.horizontalScrollView, 4);
        sViewsWithIds.put(R.id.radioGroup, 5);
        sViewsWithIds.put(R.id.radioErrorImage, 6);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public RadioGroupRowBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RadioGroupRowBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields; only the structure uses it, in slot 0.
        super(bindingComponent, root, 1
            , (HorizontalScrollView) bindings[4]
            , (ImageView) bindings[6]
            , (RadioGroup) bindings[5]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.requiredImg.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so it overrides the all-ones starting value of
        // mDirtyFlags with just the full-refresh bit before the first bind.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id leaves both variables untouched and reports false rather than throwing.
        if (7 == variableId) {
            setStructure((RowConstructor) variable);
        }
        else if (1 == variableId) {
            setData((SelectionRowData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStructure(@Nullable RowConstructor Structure) {
        // The structure is registered before it is stored and flagged, so a notification from it
        // reaches onFieldChange and sets bit 0x1 again.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setData(@Nullable SelectionRowData Data) {
        // Data gets no registration, unlike the structure, so setting isValid on the same object
        // does not recolour the title until this setter or invalidateAll runs again.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any slot other than 0 returns false, which tells the base class nothing changed.
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((RowConstructor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(RowConstructor Structure, int fieldId) {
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
            mDirtyFlags = 0;
        }
        RowConstructor Structure = mStructure;
        SelectionRowData Data = mData;
        java.lang.Boolean structureRequired = null;
        java.lang.String structureTooltip = null;
        java.lang.String structureLabel = null;
        int structureRequiredAndroidVisibilityVisibleAndroidVisibilityGone = 0;
        boolean dataIsValid = false;
        int dataIsValidAndroidColorBlackAndroidColorRed = 0;

        // A null structure is treated as not required: safeUnbox yields false and the marker is
        // hidden; label and tooltip are set to null.
        if ((dirtyFlags & 0x5L) != 0) {
                if (Structure != null) {
                    // read structure.required
                    structureRequired = Structure.getRequired();
                    // read structure.tooltip
                    structureTooltip = Structure.getTooltip();
                    // read structure.label
                    structureLabel = Structure.getLabel();
                }
            // read ViewDataBinding.safeUnbox(structure.required)
            boolean safeUnboxStructureRequired = ViewDataBinding.safeUnbox(structureRequired);
            if((dirtyFlags & 0x5L) != 0) {
                if(safeUnboxStructureRequired) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // read structure.required ? visible : gone
                structureRequiredAndroidVisibilityVisibleAndroidVisibilityGone = safeUnboxStructureRequired ? View.VISIBLE : View.GONE;
        }
        // dataIsValid starts false, so null data picks R.color.red; the colour is resolved through
        // the title view's resources.
        if ((dirtyFlags & 0x6L) != 0) {
                if (Data != null) {
                    // read data.isValid
                    dataIsValid = Data.isValid;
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
            dataIsValidAndroidColorBlackAndroidColorRed = getColorFromResource(title, dataIsValid ? R.color.black : R.color.red);
        }

        // Both text views and the marker are written only when bit 0x1 or 0x4 was set; for
        // example, a call to setData alone (flags 0x2) skips this block.
        if ((dirtyFlags & 0x5L) != 0) {
            this.requiredImg.setVisibility(structureRequiredAndroidVisibilityVisibleAndroidVisibilityGone);
            TextViewBindingAdapter.setText(this.title, structureLabel);
            TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.title.setTextColor(dataIsValidAndroidColorBlackAndroidColorRed);
        }
    }
    /**
     * Every bit starts set, but the constructor's invalidateAll replaces this before any bind
     * runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
