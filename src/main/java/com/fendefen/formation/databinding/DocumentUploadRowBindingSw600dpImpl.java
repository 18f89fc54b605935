/*
 * Binds the views of a document upload row to a RowConstructor structure and a SingleMediaData.
 * The structure gives the title and tooltip text. The data gives the source shown in documentView
 * and an isValid flag that picks a black or red title. The source flows both ways: setScr writes
 * Data.value into the view during binding. A listener installed on a full rebind writes the view's
 * source back with data.setValue. Setters and structure notifications only set bits in mDirtyFlags
 * and request a rebind, and executeBindings applies them selectively.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.controls.data.SingleMediaData;

public class DocumentUploadRowBindingSw600dpImpl extends DocumentUploadRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Id-only views go to slots 4 to 7. The root, title, tooltip and documentView fill slots 0
        // to 3.
        sViewsWithIds.put(R.id.imageLayout, 4);
        sViewsWithIds.put(R.id.downloadButton, 5);
        sViewsWithIds.put(R.id.viewButton, 6);
        sViewsWithIds.put(R.id.insertButton, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener documentViewdocSrcAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Copies the view's source, read with BindingAdapters.getSrc, into the current data
        // object. A single local copy of mData serves both the null test and setValue. When no
        // data is set, nothing is stored.
        @Override
        public void onChange() {
            // Inverse of data.value
            //         is data.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(documentView);
            // localize variables for thread safety
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data
            com.fendefen.formation.controls.data.SingleMediaData data = mData;
            // data != null
            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                data.setValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public DocumentUploadRowBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Allocates eight binding slots, indices 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DocumentUploadRowBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, reserved for the structure.
        super(bindingComponent, root, 1
            , (com.fendefen.formation.controls.ui.media.DocumentView) bindings[3]
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[6]
            );
        // Removes the tags that mapBindings read to find these views.
        this.documentView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // The first pass is a full rebind, the only kind that installs the inverse listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 satisfies every mask checked in executeBindings, so earlier bits need not be
                // kept.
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
        // Id 7 goes to setStructure and id 1 to setData. Any other id returns false, and a wrong
        // type throws on the cast.
        if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.RowConstructor) variable);
        }
        else if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.SingleMediaData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure) {
        // The structure takes observable slot 0, so its change notifications reach onFieldChange.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setData(@Nullable SingleMediaData Data) {
        // Not registered, so value changes inside the data refresh the views only after setData or
        // invalidateAll.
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
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.RowConstructor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure, int fieldId) {
        // Only fieldId 0 marks the structure dirty. Any other id returns false and nothing is
        // rebound.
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
        // Reading and clearing the flags atomically means updates made during binding trigger a
        // further pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String structureLabel = null;
        com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure = mStructure;
        com.fendefen.formation.controls.data.SingleMediaData Data = mData;
        java.lang.String structureTooltip = null;
        java.lang.String DataValue = null;
        boolean DataIsValid = false;
        int titleColor = 0;

        // Example: after only setStructure, dirtyFlags is 0x1, and 0x1 & 0x5 is 1, so the text is
        // recomputed, while 0x1 & 0x6 is 0.
        if ((dirtyFlags & 0x5L) != 0) {
        if (Structure != null) {
            // read Structure.tooltip
            structureTooltip = Structure.getTooltip();
            // read Structure.label
            structureLabel = Structure.getLabel();
        }
        }
        if ((dirtyFlags & 0x6L) != 0) {
        // Null data leaves DataValue null and DataIsValid false, so setScr receives null and the
        // title is red.
        if (Data != null) {
            // read Data.isValid
            DataIsValid = Data.isValid;
            // read Data.value
            DataValue = Data.getValue();
        }
            if((dirtyFlags & 0x6L) != 0) {
                if(DataIsValid) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            // read Data.isValid ? @color/black : @color/red
            titleColor = getColorFromResource(title, DataIsValid ? R.color.black : R.color.red);
        }

        // Source and colour share the data mask. On the first pass they are applied before the
        // listener is installed.
        if ((dirtyFlags & 0x6L) != 0) {
            com.fendefen.formation.adapters.BindingAdapters.setScr(this.documentView, DataValue);
            this.title.setTextColor(titleColor);
        }
        // Installed only on a full rebind, so data-only passes leave the listener as it is.
        if ((dirtyFlags & 0x4L) != 0) {
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.documentView, documentViewdocSrcAttrChanged);
        }
        // Text is written only under its own mask, so null defaults never overwrite it on a
        // data-only pass.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
    }
    // dirty flag: 0x1 structure, 0x2 data, 0x4 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
