/*
 * Binds the date_group_row layout to a RowData data object and a RowConstructor structure. The
 * structure sets the label and tooltip, whether the date field is enabled, and whether the
 * required marker shows; the data sets the date text and the title colour. Setters and structure
 * property callbacks set bits in mDirtyFlags and request a rebind. executeBindings takes and
 * clears that mask under the lock and runs only the blocks whose bits are set. Text edits in
 * dateTextView flow back through data.setValue via a watcher attached on full passes, while only
 * structure is observed for its own property changes.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public class DateGroupRowBindingImpl extends DateGroupRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * btnManual is located by id and placed in slot 5; slots 0 to 4 come from binding tags, which
     * is why mapBindings is asked for 6 slots.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.btnManual, 5);
    }
    /**
     * Root view in slot 0, used only to clear its tag.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener dateTextViewandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies dateTextView's current text into the data object bound at that moment, or does
        // nothing when data is null. Since executeBindings itself sets that text after the watcher
        // is attached, a bind can also lead here.
        @Override
        public void onChange() {
            // Inverse of data.value
            java.lang.String dateTextViewTextString = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(dateTextView);
            // localize variables for thread safety
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data
            com.fendefen.formation.controls.data.RowData data = mData;



            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {




                data.setValue(dateTextViewTextString);
            }
        }
    };
    // End Inverse Binding Event Handlers

    public DateGroupRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DateGroupRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the base constructor: slot 5 btnManual, 4 dateTextView, 1 requiredImg, 2
        // title, 3 tooltip; the 1 is the single observed slot used for structure.
        super(bindingComponent, root, 1
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Binding tags are removed from the mapped views, and setRootTag then associates this
        // binding with root.
        this.dateTextView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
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
                // 0x4 is inside every mask executeBindings checks (0x6, 0x5, 0x4), so this single
                // bit reruns all blocks, including attaching the text watcher.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending while any bit is set, including the all-ones start value replaced during
            // construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only ids 1 and 7 are accepted; other ids return false, and a wrongly typed value throws
        // at the cast.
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

    @Override
    public void setData(@Nullable com.fendefen.formation.controls.data.RowData Data) {
        // Data is never registered for observation, so only this setter or invalidateAll makes its
        // new contents appear.
        this.mData = Data;
        synchronized(this) {
            // Example: mask 0x2 gives 0x2 & 0x6 = 0x2 and 0x2 & 0x5 = 0, so the date text and
            // title colour update while the structure views stay as they are.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure) {
        // Slot 0 now observes the new structure, so its property changes arrive at onFieldChange.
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
        // Slot 0 is the structure; any other slot returns false, meaning no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.RowConstructor) object, fieldId);
        }
        return false;
    }
    /**
     * A fieldId of 0 means all properties may have changed, which sets the structure bit and
     * returns true to request a rebind; a single named property returns false.
     */
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure, int fieldId) {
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
        // Copying and clearing inside the lock keeps bits set by a concurrent setter for the
        // following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Variables are read once so the whole pass uses a consistent pair.
        com.fendefen.formation.controls.data.RowData data = mData;
        com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure = mStructure;
        // These defaults apply when a variable is null: readOnly false, required false, null texts
        // and dataIsValid false.
        boolean dataIsValid = false;
        int titleColor = 0;
        java.lang.String dataValue = null;
        int StructureRequiredViewVISIBLEViewGONE = 0;
        boolean StructurereadOnlyBooleanFalse = false;
        boolean StructurereadOnlyBoolean = false;
        boolean StructureRequiredSafeUnbox = false;
        java.lang.String StructureTooltip = null;
        java.lang.Boolean StructureRequired = null;
        java.lang.String StructureLabel = null;

        // The data block runs on the data bit or a full pass; with data null, the date text is
        // null and the title turns red, and only isValid true gives black.
        if ((dirtyFlags & 0x6L) != 0) {

                if (data != null) {
                    // read data.value
                    dataValue = data.getValue();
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


                // read data.isValid ? @color/black : @color/red
                titleColor = dataIsValid ? getColorFromResource(title, R.color.black) : getColorFromResource(title, R.color.red);
        }
        // The structure block runs on the structure bit or a full pass. required is a Boolean, and
        // safeUnbox turns null into false, so a missing value hides requiredImg with View.GONE
        // instead of failing. A null structure gives an enabled date field.
        if ((dirtyFlags & 0x5L) != 0) {

                if (Structure != null) {
                    // read Structure.required
                    StructureRequired = Structure.getRequired();
                    // read Structure.readOnly
                    StructurereadOnlyBoolean = Structure.isReadOnly();
                    // read Structure.tooltip
                    StructureTooltip = Structure.getTooltip();
                    // read Structure.label
                    StructureLabel = Structure.getLabel();
                }


                // read Structure.readOnly == false
                StructurereadOnlyBooleanFalse = (StructurereadOnlyBoolean) == (false);
                // read Structure.required, null counts as false
                StructureRequiredSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(StructureRequired);
            if((dirtyFlags & 0x5L) != 0) {
                if(StructureRequiredSafeUnbox) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read Structure.required ? View.VISIBLE : View.GONE
                StructureRequiredViewVISIBLEViewGONE = (StructureRequiredSafeUnbox) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        // Example: readOnly true with required TRUE disables dateTextView and shows requiredImg;
        // readOnly false with required null enables it and hides the marker.
        if ((dirtyFlags & 0x5L) != 0) {

            this.dateTextView.setEnabled(StructurereadOnlyBooleanFalse);
            this.requiredImg.setVisibility(StructureRequiredViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, StructureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, StructureTooltip);
        }
        // The title's colour is set here and its text in the structure block above, so each kind
        // of change leaves the other's result in place.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateTextView, dataValue);
            this.title.setTextColor(titleColor);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Only the inverse listener is passed, with the three other callbacks null; it is
            // attached on full passes only, not on each setData.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.dateTextView, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, dateTextViewandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): structure
        flag 1 (0x2L): data
        flag 2 (0x4L): listener setup
        flag 3 (0x8L): structure.required false
        flag 4 (0x10L): structure.required true
        flag 5 (0x20L): data.isValid false
        flag 6 (0x40L): data.isValid true
    flag mapping end*/
}
