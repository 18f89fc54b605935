/*
 * Binds a date-time row for its layout, with logic matching DateTimeRowBindingImpl. RowData gives
 * the date text and the validity that picks the title color. RowConstructor gives the label,
 * tooltip, required marker visibility and whether the date can be edited. An inverse listener
 * writes user edits back into RowData. Setters set dirty bits (0x1 structure, 0x2 data, 0x4 full
 * refresh) and request a rebind, and executeBindings consumes those bits to refresh only the views
 * tied to them. Only the RowConstructor is observed for change notifications.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public class DateTimeRowBindingSw600dpImpl extends DateTimeRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener dateTextViewandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.Value
            //         is data.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(dateTextView);
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data
            com.fendefen.formation.controls.data.RowData data = mData;



            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {




                data.setValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public DateTimeRowBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The five slots map as 0 root LinearLayout, 1 requiredImg, 2 title, 3 tooltip and 4
        // dateTextView, in the order the super call below expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DateTimeRowBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.dateTextView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.requiredImg.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // The field initializer set every bit, but invalidateAll narrows them to 0x4. That bit
        // still reaches every block of executeBindings, so all views are filled and the watcher
        // attached.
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

    /**
     * Returns false for an id this layout does not define. A handled id given an object of another
     * class fails with ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1: data
        if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.RowData) variable);
        }
        // 7: structure
        else if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.RowConstructor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable com.fendefen.formation.controls.data.RowData Data) {
        // No updateRegistration here, so mutations inside RowData show only after another setData
        // call or an invalidateAll.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure) {
        // Unregisters any previous RowConstructor at local field 0 and registers this one, so its
        // change events arrive in onFieldChange.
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
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.RowConstructor) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 signals the whole object changed. It marks bit 0x1 and returns true, which leads
     * the base class to request a rebind. Any other fieldId returns false.
     */
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure, int fieldId) {
        // 0: the whole object changed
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
        // Taking and clearing the bits in one locked step means bits set by a concurrent setter
        // survive for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean structureRequired = null;
        boolean dataIsValid = false;
        com.fendefen.formation.controls.data.RowData data = mData;
        boolean structureIsReadOnly = false;
        java.lang.String structureTooltip = null;
        boolean structureRequiredBooleanTrueStructureIsReadOnlyBooleanFalse = false;
        java.lang.String structureLabel = null;
        com.fendefen.formation.controls.ui.uiConstructors.RowConstructor structure = mStructure;
        java.lang.String dataValue = null;
        boolean structureRequiredBooleanFalse = false;
        int dataIsValidInt30Colorblack = 0;
        int structureRequiredInt8Int0 = 0;

        // Mask 0x6 covers a data change or a full refresh. A null data leaves the date text null
        // and the validity false.
        if ((dirtyFlags & 0x6L) != 0) {


                if (data != null) {
                    // read data.Value
                    dataValue = data.getValue();
                    // read data.IsValid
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


            // read data.IsValid ? @color/black : @color/red
            dataIsValidInt30Colorblack = dataIsValid ? getColorFromResource(title, R.color.black) : getColorFromResource(title, R.color.red);
        }
        // Mask 0x5 covers a structure change or a full refresh. A null structure yields null label
        // and tooltip, Required unboxed to false, and not read-only.
        if ((dirtyFlags & 0x5L) != 0) {



                if (structure != null) {
                    // read structure.Required
                    structureRequired = structure.getRequired();
                    // read structure.IsReadOnly
                    structureIsReadOnly = structure.isReadOnly();
                    // read structure.Tooltip
                    structureTooltip = structure.getTooltip();
                    // read structure.Label
                    structureLabel = structure.getLabel();
                }


                // read structure.Required == true
                structureRequiredBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(structureRequired);
                // read !structure.IsReadOnly
                structureRequiredBooleanTrueStructureIsReadOnlyBooleanFalse = !structureIsReadOnly;
            if((dirtyFlags & 0x5L) != 0) {
                if(structureRequiredBooleanFalse) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


            // read structure.Required == true ? View.VISIBLE : View.GONE
            structureRequiredInt8Int0 = ((structureRequiredBooleanFalse) ? ((int)(android.view.View.VISIBLE)) : ((int)(android.view.View.GONE)));
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The adapter sets the text of dateTextView from data.Value, and the title color
            // follows the validity computed above.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateTextView, dataValue);
            // Validity true colors the title with R.color.black and false with R.color.red. A
            // missing RowData therefore shows red.
            this.title.setTextColor(dataIsValidInt30Colorblack);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Read-only true disables the date field and read-only false enables it.
            this.dateTextView.setEnabled(structureRequiredBooleanTrueStructureIsReadOnlyBooleanFalse);
            // Required true shows the marker with View.VISIBLE, while false or a null Required
            // hides it with View.GONE.
            this.requiredImg.setVisibility(structureRequiredInt8Int0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Runs only on a full refresh. It attaches a watcher whose only callback is
            // dateTextViewandroidTextAttrChanged, so no before, on or after hooks run.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.dateTextView, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, dateTextViewandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): structure
        flag 1 (0x2L): data
        flag 2 (0x4L): null
        flag 3 (0x8L): structure.required == true ? View.VISIBLE : View.GONE
        flag 4 (0x10L): structure.required == true ? View.VISIBLE : View.GONE
        flag 5 (0x20L): data.isValid ? @color/black : @color/red
        flag 6 (0x40L): data.isValid ? @color/black : @color/red
    flag mapping end*/
}
