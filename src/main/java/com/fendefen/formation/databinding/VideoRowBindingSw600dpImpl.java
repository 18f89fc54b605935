/*
 * Binds a RowConstructor and a SingleMediaData into the video row views. The title and tooltip
 * come from the structure, and data.value goes to the image view through BindingAdapters.setSrcs.
 * Setter calls and structure notifications only mark bits in mDirtyFlags and ask for a rebind,
 * after which executeBindings updates the views tied to those bits. On the first full pass a
 * source listener is attached; it reads the image back with BindingAdapters.getSrc and writes it
 * to data.setValue.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public class VideoRowBindingSw600dpImpl extends VideoRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.expandCollapseVideo, 4);
        sViewsWithIds.put(R.id.videoLayout, 5);
        sViewsWithIds.put(R.id.videoErrorImage, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener videoImageViewsrcAttrChanged = new InverseBindingListener() {
        // Pushes the image view's source back into data.value. When data is null the value goes
        // nowhere.
        @Override
        public void onChange() {
            // Inverse of data.value
            //         is data.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(videoImageView);
            // data
            com.fendefen.formation.controls.data.SingleMediaData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;



            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                data.setValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * All bits are set at first. invalidateAll in the constructor narrows this to 0x4, and each
     * executeBindings clears it to 0.
     */
    private long mDirtyFlags = -1L;
    public VideoRowBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Requests seven view slots, indices 0 to 6. Indices 4 to 6 are located through
        // sViewsWithIds; 0 to 3 are the root, title, tooltip and image view cleared of their tags
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private VideoRowBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field is declared, the structure under id 0. Data has no
        // registration, so edits inside it appear only after setData or invalidateAll.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        this.videoImageView.setTag(null);
        setRootTag(root);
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

    @Override
    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure) {
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable com.fendefen.formation.controls.data.SingleMediaData Data) {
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
    /**
     * Bit 0x1 is set only for property id 0. Any other id returns false without touching the
     * flags.
     */
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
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
        com.fendefen.formation.controls.ui.uiConstructors.RowConstructor structure = mStructure;
        java.lang.String valueData = null;
        java.lang.String titleStructureLabel = null;
        com.fendefen.formation.controls.data.SingleMediaData data = mData;
        java.lang.String tooltipStructureTooltip = null;

        if ((dirtyFlags & 0x5L) != 0) {



                if (structure != null) {
                    // read structure.tooltip
                    tooltipStructureTooltip = structure.getTooltip();
                    // read structure.label
                    titleStructureLabel = structure.getLabel();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                if (data != null) {
                    // read data.value
                    valueData = data.getValue();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, titleStructureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, tooltipStructureTooltip);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.videoImageView, valueData);
        }
        // Because this runs only on a full rebind, setting data or structure later never attaches
        // the source listener a second time.
        if ((dirtyFlags & 0x4L) != 0) {

            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.videoImageView, videoImageViewsrcAttrChanged);
        }
    }
    /* flag mapping
        flag 0 (0x1L): structure
        flag 1 (0x2L): data
        flag 2 (0x4L): full rebind, videoImageView src listener
    flag mapping end*/
}
