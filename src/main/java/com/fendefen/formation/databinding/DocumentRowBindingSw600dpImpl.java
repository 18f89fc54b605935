/*
 * Binds the views of a document row to a DocumentRowConstructor structure and a RowData. The
 * structure's label and tooltip go to title and tooltip. The structure's document fills the name
 * and description string resources. The data's isValid flag picks a black or red title colour.
 * setStructure, setData and the structure's change callbacks only set bits in mDirtyFlags and
 * request a rebind. executeBindings snapshots and clears the bits and refreshes only the matching
 * views. Only the structure is registered as an observable, in slot 0.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.controls.data.RowData;

public class DocumentRowBindingSw600dpImpl extends DocumentRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The id-only views land at binding slots 5 to 8. The root and the four bound TextViews
        // occupy slots 0 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageLayout, 5);
        sViewsWithIds.put(R.id.viewButton, 6);
        sViewsWithIds.put(R.id.textLayout, 7);
        sViewsWithIds.put(R.id.size, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DocumentRowBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots are allocated, one for each view index from 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DocumentRowBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, used by the structure. Each cast picks the array slot that backs a
        // view field, in the order the DocumentRowBinding constructor expects.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[6]
            );
        // Drops the tags that mapBindings read to find the views that carry expressions.
        this.description.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Sets mDirtyFlags to the full-rebind bit, overriding its all-ones initial value, and
        // queues the first pass that fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // 0x4 alone passes both executeBindings masks, 0x5 and 0x6, so pending bits need not be
        // kept.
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
        // Id 7 goes to setStructure and id 1 to setData. Any other id returns false. A wrongly
        // typed value throws on the cast.
        if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.DocumentRowConstructor) variable);
        }
        else if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.RowData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.DocumentRowConstructor Structure) {
        // Places the structure in observable slot 0, so its notifications reach onFieldChange.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setData(@Nullable RowData Data) {
        // RowData is stored without registration, so internal changes to it are not noticed until
        // the next setData or invalidateAll.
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
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.DocumentRowConstructor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.DocumentRowConstructor Structure, int fieldId) {
        // Only fieldId 0 marks the structure dirty. Other ids return false and no rebind is
        // requested.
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
        // Reading and clearing the flags in one locked step lets a setter that runs during binding
        // queue a new pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String structureLabel = null;
        com.fendefen.formation.classes.Document structureDocument = null;
        java.lang.String structureDocumentFileName = null;
        java.lang.String structureDocumentDescription = null;
        java.lang.String nameResourcesGetString = null;
        java.lang.String structureTooltip = null;
        com.fendefen.formation.controls.ui.uiConstructors.DocumentRowConstructor Structure = mStructure;
        java.lang.String descResourcesGetString = null;
        com.fendefen.formation.controls.data.RowData Data = mData;
        boolean DataIsValid = false;
        int titleColor = 0;

        // Example: after only setStructure, dirtyFlags is 0x1, and 0x1 & 0x5 is 1, so the texts
        // update, while 0x1 & 0x6 is 0 and the colour is left alone.
        if ((dirtyFlags & 0x5L) != 0) {
                if (Structure != null) {
                    // read Structure.document
                    structureDocument = Structure.getDocument();
                    // read Structure.tooltip
                    structureTooltip = Structure.getTooltip();
                    // read Structure.label
                    structureLabel = Structure.getLabel();
                }

                // A null structure or document leaves both format arguments null, and getString is
                // called regardless.
                if (structureDocument != null) {
                    // read Structure.document.fileName
                    structureDocumentFileName = structureDocument.fileName;
                    // read Structure.document.description
                    structureDocumentDescription = structureDocument.description;
                }

                // read @string/document_name
                nameResourcesGetString = name.getResources().getString(R.string.document_name, structureDocumentFileName);
                // read @string/document_desc
                descResourcesGetString = description.getResources().getString(R.string.document_desc, structureDocumentDescription);
        }
        // A null RowData keeps DataIsValid false, so the title turns red.
        if ((dirtyFlags & 0x6L) != 0) {
                if (Data != null) {
                    // read Data.isValid
                    DataIsValid = Data.isValid;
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

        // Text is written only under the mask that computed it, so null defaults do not wipe the
        // views on a data-only pass.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, descResourcesGetString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, nameResourcesGetString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
        // titleColor stays 0 unless this mask held, so the colour is set only then.
        if ((dirtyFlags & 0x6L) != 0) {
            this.title.setTextColor(titleColor);
        }
    }
    // dirty flag: 0x1 structure, 0x2 data, 0x4 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
