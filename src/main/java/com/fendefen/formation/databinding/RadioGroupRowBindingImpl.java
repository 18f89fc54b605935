/*
 * Binds a radio-group form row to two variables: a RowConstructor (structure) that supplies the
 * label, tooltip and required flag, and a SelectionRowData (data) whose isValid flag colours the
 * title black or red. Each setter records its variable as a bit in mDirtyFlags and asks for a
 * rebind. executeBindings later takes and clears those bits under the object lock and touches only
 * the views tied to them. Only the structure is registered for change notifications, so edits made
 * inside the data object reach the views only through a new setData or invalidateAll.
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

public class RadioGroupRowBindingImpl extends RadioGroupRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.horizontalScrollView, 4);
        sViewsWithIds.put(R.id.radioGroup, 5);
        sViewsWithIds.put(R.id.radioErrorImage, 6);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public RadioGroupRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 7 sizes the bindings array for slots 0 to 6: slot 0 is the root LinearLayout,
        // slots 1 to 3 are tagged views and slots 4 to 6 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RadioGroupRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (HorizontalScrollView) bindings[4]
            , (ImageView) bindings[6]
            , (RadioGroup) bindings[5]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Tags used to locate views while mapping are cleared once the references are held; the
        // id-mapped views carry no such tag and are left as they are.
        this.mboundView0.setTag(null);
        this.requiredImg.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs. 0x4 is the full-refresh bit, and executeBindings tests it
            // through both masks 0x5 and 0x6, so this bit alone makes both the structure and the
            // data branches run.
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
        // Slot 0 is the one local field this binding watches, so later notifications from this
        // structure come back through onFieldChange.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setData(@Nullable SelectionRowData Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((RowConstructor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(RowConstructor Structure, int fieldId) {
        // Only a notification carrying field id 0 marks the structure dirty; any other field id
        // returns false and schedules no rebind.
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
            // Copying and zeroing under the lock means a setter that runs during this pass sets
            // fresh bits for the next pass instead of having them wiped.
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

        // Mask 0x5 is the structure bit plus the full-refresh bit. A null structure leaves label,
        // tooltip and required null; safeUnbox turns the null required into false, so the required
        // marker becomes GONE.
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
        // Mask 0x6 is the data bit plus the full-refresh bit. With data null, isValid stays false,
        // so a row bound before any data is set shows a red title.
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

        // Views are written only for the branches that ran, so a setData-only pass (flags 0x2)
        // recolours the title but leaves its text, the tooltip and the required marker as they
        // were.
        if ((dirtyFlags & 0x5L) != 0) {
            this.requiredImg.setVisibility(structureRequiredAndroidVisibilityVisibleAndroidVisibilityGone);
            TextViewBindingAdapter.setText(this.title, structureLabel);
            TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.title.setTextColor(dataIsValidAndroidColorBlackAndroidColorRed);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
