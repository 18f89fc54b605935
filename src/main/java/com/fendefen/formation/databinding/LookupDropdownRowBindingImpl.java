/*
 * Pushes a LookupRowConstructor and a SelectionRowData into a lookup dropdown row. The
 * constructor's required, isReadOnly, label and tooltip drive the required marker, the spinner's
 * enabled state, the title and the tooltip. The data's value becomes the spinner text, and edited
 * text flows back into it through textAttrChanged. Only the structure is observed, through slot 0;
 * the data object is just stored, so changes inside it show only after setData or invalidateAll.
 * Setters set bits in mDirtyFlags and request a rebind, and executeBindings consumes those bits
 * under the lock.
 */
package com.fendefen.formation.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.controls.data.SelectionRowData;
import com.fendefen.formation.controls.ui.uiConstructors.LookupRowConstructor;

public class LookupDropdownRowBindingImpl extends LookupDropdownRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slots 5 to 11 are found by these ids. Slots 0 to 4 (root, required marker, title,
        // tooltip, spinner) have no entry here and get their tags cleared in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.clearButton, 6);
        sViewsWithIds.put(R.id.filterEditText, 5);
        sViewsWithIds.put(R.id.info1TextView, 9);
        sViewsWithIds.put(R.id.info2TextView, 10);
        sViewsWithIds.put(R.id.info3TextView, 11);
        sViewsWithIds.put(R.id.infoTextViews, 8);
        sViewsWithIds.put(R.id.selectErrorImage, 7);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Copies each spinner text change into mData with setValue. Because this binding registers no
     * observer on the SelectionRowData, storing the text causes no rebind. With no data set, the
     * typed text is kept only in the view.
     */
    private InverseBindingListener textAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.spinner.getText()
            //         is data.setValue((java.lang.String) spinnerGetText)
            java.lang.CharSequence spinnerGetText = spinner.getText();
            SelectionRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {



                data.setValue(spinnerGetText.toString());
            }
        }
    };

    public LookupDropdownRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private LookupDropdownRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // This layout provides no view for optionsRow, so that base field is set to null in this
        // subclass.
        super(bindingComponent, root, 1
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[6]
            , (android.widget.EditText) bindings[5]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (HorizontalScrollView) bindings[8]
            , (LinearLayout) null
            , (TextView) bindings[1]
            , (ImageView) bindings[7]
            , (com.fendefen.formation.classes.customViews.TextViewSpinner) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.requiredImg.setTag(null);
        this.spinner.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Leaves only 0x4 set, which matches the 0x6, 0x5 and 0x4 tests in executeBindings, so the
        // first pass sets every bound view and installs the text watcher.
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
        // Ids 1 and 7 are the ones setData and setStructure pass to notifyPropertyChanged; any
        // other id returns false.
        if (1 == variableId) {
            setData((SelectionRowData) variable);
        }
        else if (7 == variableId) {
            setStructure((LookupRowConstructor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable SelectionRowData Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setStructure(@Nullable LookupRowConstructor Structure) {
        // Slot 0 now listens to the new structure. A whole-object notification from it (field id
        // 0) sets bit 0x1 through onChangeStructure, and the structure-driven views are rebound.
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
                return onChangeStructure((LookupRowConstructor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(LookupRowConstructor Structure, int fieldId) {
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
            // Taking and clearing the mask in one locked step keeps bits set during the pass for
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SelectionRowData data = mData;
        LookupRowConstructor structure = mStructure;
        java.lang.Boolean structureGetRequired = null;
        boolean structureIsReadOnly = false;
        int requiredImgVisibility = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxStructureGetRequired = false;
        java.lang.String dataValue = null;
        java.lang.String structureGetTooltip = null;
        java.lang.String structureGetLabel = null;
        boolean spinnerJavaLangStringTrue = false;

        if ((dirtyFlags & 0x6L) != 0) {



                if (data != null) {
                    // read data.value
                    dataValue = data.getValue();
                }
        }
        // Mask 0x5 is the structure bit or 0x4. With a null structure every local keeps its
        // default: required null, isReadOnly false, label and tooltip null. That gives a hidden
        // marker, an enabled spinner and null text for title and tooltip.
        if ((dirtyFlags & 0x5L) != 0) {



                if (structure != null) {
                    // read structure.required
                    structureGetRequired = structure.getRequired();
                    // read structure.isReadOnly
                    structureIsReadOnly = structure.isReadOnly();
                    // read structure.tooltip
                    structureGetTooltip = structure.getTooltip();
                    // read structure.label
                    structureGetLabel = structure.getLabel();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(structure.required)
                androidxDatabindingViewDataBindingSafeUnboxStructureGetRequired = androidx.databinding.ViewDataBinding.safeUnbox(structureGetRequired);
            if((dirtyFlags & 0x5L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxStructureGetRequired) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // safeUnbox has already turned a null required into false. So TRUE gives VISIBLE,
                // while FALSE or null gives GONE, which also removes the marker's space from the
                // row.
                if (androidxDatabindingViewDataBindingSafeUnboxStructureGetRequired) {
                    requiredImgVisibility = android.view.View.VISIBLE;
                } else {
                    requiredImgVisibility = android.view.View.GONE;
                }


                // read !structure.isReadOnly
                spinnerJavaLangStringTrue = !structureIsReadOnly;
        }
        // All four structure-driven views are written together, so any structure change refreshes
        // label, tooltip, marker and enabled state, even if only one of them differs.
        if ((dirtyFlags & 0x5L) != 0) {

            this.requiredImg.setVisibility(requiredImgVisibility);
            this.spinner.setEnabled(spinnerJavaLangStringTrue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureGetLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureGetTooltip);
        }
        // Mask 0x6 means a new data object or the first pass; the value, possibly null, goes
        // through BindingAdapters.setText.
        if ((dirtyFlags & 0x6L) != 0) {

            com.fendefen.formation.adapters.BindingAdapters.setText(this.spinner, dataValue);
        }
        // The watcher is set up only on 0x4 passes, so later data or structure changes do not
        // register it again.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.spinner, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): structure
        flag 1 (0x2L): data
        flag 2 (0x4L): null
        flag 3 (0x8L): androidx.databinding.ViewDataBinding.safeUnbox(structure.required) ? View.VISIBLE : View.GONE
        flag 4 (0x10L): androidx.databinding.ViewDataBinding.safeUnbox(structure.required) ? View.VISIBLE : View.GONE
    flag mapping end*/
}
