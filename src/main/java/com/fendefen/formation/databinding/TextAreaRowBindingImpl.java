/*
 * Each setter stores its variable, sets a dirty bit, notifies listeners and asks for a rebind.
 * executeBindings then takes the bits and redoes only the groups that need it. The structure bit,
 * or the invalidate-all bit, drives the visibility of the acknowledge box and the required image,
 * the title and tooltip text, and the web view source. The data bit, or invalidate-all, drives
 * only the title colour from data.isValid. Only structure is observed, in local field 0, so a
 * later change inside data shows only after setData or invalidateAll runs again.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

/**
 * Binds a RowData and a DisplayTextRowConstructor onto the default text-area row. It writes the
 * same views as the sw600dp variant; only the slots of the views differ.
 */
public class TextAreaRowBindingImpl extends TextAreaRowBinding {

    /**
     * No included layouts, so mapBindings has nothing to expand.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views with an id but no binding expression go into slots 6 to 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.acknowledgeCheckBox, 6);
        sViewsWithIds.put(R.id.imageErrorImage, 7);
        sViewsWithIds.put(R.id.webViewValue, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Nine slots: 0 is the root, 1 to 5 are views found by their layout tags, and 6 to 8 come from
     * the id table.
     */
    public TextAreaRowBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private TextAreaRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed object, the structure in local field 0. The views follow the order of the
        // superclass parameters.
        super(bindingComponent, root, 1
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.webkit.WebView) bindings[5]
            , (android.webkit.WebView) bindings[8]
            );
        // The layout tags that mapBindings used to find these views are cleared once the views sit
        // in fields. The views in slots 6 to 8 were found by id, so they have no tag to clear.
        this.acknowledgeLinearLayout.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.requiredImg.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        this.webView.setTag(null);
        setRootTag(root);
        // Binds once even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate-all bit. Both masks in executeBindings, 0x5 and 0x6,
                // include it, so both groups run. With null structure and data, title and tooltip
                // get null text, the acknowledge box and required image are GONE, and the title is
                // red because dataIsValid stays false.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones start value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable ids 1 (data) and 7 (structure) are handled; any other id returns false.
        if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.RowData) variable);
        }
        else if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.DisplayTextRowConstructor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * data is not registered with updateRegistration, so changes inside it are not seen until
     * setData or invalidateAll runs again.
     */
    public void setData(@Nullable com.fendefen.formation.controls.data.RowData Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.DisplayTextRowConstructor Structure) {
        // Moves the listener in local field 0 to the new object, so changes to the old structure
        // no longer reach this binding.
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
        // Local field 0 is the only observed field, the structure.
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.DisplayTextRowConstructor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.DisplayTextRowConstructor Structure, int fieldId) {
        // Only fieldId 0, a whole-object notification, counts. A notification for one named
        // property returns false and leaves the flags alone.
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
            // Reading and clearing the flags under the lock means a change during this pass sets a
            // fresh bit and schedules another pass, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fendefen.formation.controls.data.RowData data = mData;
        java.lang.String structureLabel = null;
        boolean dataIsValid = false;
        java.lang.String structureDefaultValue = null;
        java.lang.String structureTooltip = null;
        boolean structureRequired = false;
        int structureRequireViewVISIBLEViewGONE = 0;
        com.fendefen.formation.controls.ui.uiConstructors.DisplayTextRowConstructor structure = mStructure;
        boolean structureShowAcknowledgeBoxUnboxed = false;
        int structureShowAcknowledgeBoxViewVISIBLEViewGONE = 0;
        int dataIsValidColorBlackColorRed = 0;
        java.lang.Boolean structureShowAcknowledgeBox = null;
        java.lang.Boolean structureRequired1 = null;

        // 0x6 is data (0x2) or invalidate-all (0x4).
        if ((dirtyFlags & 0x6L) != 0) {



                // A null data leaves dataIsValid false, so the title goes red.
                if (data != null) {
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
                dataIsValidColorBlackColorRed = getColorFromResource(title, dataIsValid ? R.color.black : R.color.red);
        }
        // 0x5 is structure (0x1) or invalidate-all (0x4).
        if ((dirtyFlags & 0x5L) != 0) {



                // A null structure leaves every read value null.
                if (structure != null) {
                    // read structure.required
                    structureRequired1 = structure.getRequired();
                    // read structure.tooltip
                    structureTooltip = structure.getTooltip();
                    // read structure.label
                    structureLabel = structure.getLabel();
                    // read structure.showAcknowledgeBox
                    structureShowAcknowledgeBox = structure.getShowAcknowledgeBox();
                    // read structure.defaultValue
                    structureDefaultValue = structure.getDefaultValue();
                }
            if((dirtyFlags & 0x5L) != 0) {
                // safeUnbox turns a null Boolean into false. For example, required == null gives
                // false, and the required image is GONE.
                if(androidx.databinding.ViewDataBinding.safeUnbox(structureRequired1)) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(androidx.databinding.ViewDataBinding.safeUnbox(structureShowAcknowledgeBox)) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                // read ViewDataBinding.safeUnbox(structure.required)
                structureRequired = androidx.databinding.ViewDataBinding.safeUnbox(structureRequired1);
                // read ViewDataBinding.safeUnbox(structure.required) ? View.VISIBLE : View.GONE
                structureRequireViewVISIBLEViewGONE = structureRequired ? View.VISIBLE : View.GONE;
                // read ViewDataBinding.safeUnbox(structure.showAcknowledgeBox)
                structureShowAcknowledgeBoxUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(structureShowAcknowledgeBox);
                // read ViewDataBinding.safeUnbox(structure.showAcknowledgeBox) ? View.VISIBLE : View.GONE
                structureShowAcknowledgeBoxViewVISIBLEViewGONE = structureShowAcknowledgeBoxUnboxed ? View.VISIBLE : View.GONE;
        }
        // The web view gets structure.defaultValue through the project's setScr adapter.
        if ((dirtyFlags & 0x5L) != 0) {

            this.acknowledgeLinearLayout.setVisibility(structureShowAcknowledgeBoxViewVISIBLEViewGONE);
            this.requiredImg.setVisibility(structureRequireViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
            com.fendefen.formation.adapters.BindingAdapters.setScr(this.webView, structureDefaultValue);
        }
        // The colour is set only when the data group above ran, so a structure-only change keeps
        // the current colour.
        if ((dirtyFlags & 0x6L) != 0) {

            this.title.setTextColor(dataIsValidColorBlackColorRed);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): structure
        flag 1 (0x2L): data
        flag 2 (0x4L): invalidate all
        flag 3 (0x8L): !structure.required
        flag 4 (0x10L): structure.required
        flag 5 (0x20L): !data.isValid
        flag 6 (0x40L): data.isValid
        flag 7 (0x80L): !structure.showAcknowledgeBox
        flag 8 (0x100L): structure.showAcknowledgeBox
    flag mapping end*/
}
