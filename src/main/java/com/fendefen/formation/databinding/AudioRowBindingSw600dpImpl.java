/*
 * Fills one row layout from a RowConstructor (label and tooltip for two text views) and a
 * SingleMediaData (the image source, plus an isValid flag that colours the title). Each setter ORs
 * its bit into mDirtyFlags: 0x1 for structure, 0x2 for data, and 0x4 for the initial pass. It then
 * asks for a rebind, and executeBindings applies only the blocks whose bits are set. An inverse
 * listener on the download image pushes any source change back into the bound data object. Only
 * the structure object is observed for internal changes.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public class AudioRowBindingSw600dpImpl extends AudioRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Ids map to slots 4 to 12 of the bindings array, for views referenced without any binding
        // expression. Slots 0 to 3 are the root and the three bound views.
        sViewsWithIds.put(R.id.expandCollapseAudio, 4);
        sViewsWithIds.put(R.id.audioLayout, 5);
        sViewsWithIds.put(R.id.audioRecordTimeTextView, 6);
        sViewsWithIds.put(R.id.audioRecStopButton, 7);
        sViewsWithIds.put(R.id.audioPlayPauseButton, 8);
        sViewsWithIds.put(R.id.audioCurrentTimeTextView, 9);
        sViewsWithIds.put(R.id.audioSeekBar, 10);
        sViewsWithIds.put(R.id.audioDurationTextView, 11);
        sViewsWithIds.put(R.id.audioErrorImage, 12);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // Inverse Binding Event Handlers

    private InverseBindingListener downloadImageViewsrcAttrChanged = new InverseBindingListener() {
        // Called when the download image's source changes. The current source, read through
        // BindingAdapters.getSrc, becomes the value of the SingleMediaData bound at that time.
        @Override
        public void onChange() {
            // Inverse of data.value
            //         is data.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(downloadImageView);
            // localize variables for thread safety
            // data != null
            boolean dataJavaLangObjectNull = false;
            com.fendefen.formation.controls.data.SingleMediaData data = mData;



            dataJavaLangObjectNull = (data) != (null);
            // With no data object bound, the new source is dropped.
            if (dataJavaLangObjectNull) {




                data.setValue(((java.lang.String) callbackArg_0));
            }
        }
    };
    // General
    private long mDirtyFlags = -1L;

    /**
     * mapBindings scans the root's view hierarchy into 13 slots, which the private constructor
     * casts to typed views.
     */
    public AudioRowBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private AudioRowBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; structure occupies slot 0 and no other slot
        // is used.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.SeekBar) bindings[10]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // The bound views' tags are reset once mapped, since the fields now reference those views
        // directly.
        this.downloadImageView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Queues the initial pass that attaches the inverse listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A plain assignment, so the starting -1 is replaced by only the initial-pass bit.
                // The structure and data bits are added later by the setters or by
                // onChangeStructure.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Nonzero flags mean some views still wait for executeBindings.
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
        // 7 is the "structure" variable id, 1 is "data"
        if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.RowConstructor) variable);
        }
        else if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.SingleMediaData) variable);
        }
        else {
            // Any other id returns false, so the caller learns the variable does not belong to
            // this layout.
            variableSet = false;
        }
            return variableSet;
    }

    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure) {
        // Registers the new structure in observed slot 0 and unregisters the previous one, so its
        // notifications are routed to onFieldChange.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Raises a change for this binding's own observers under the structure id used in
        // setVariable.
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setData(@Nullable com.fendefen.formation.controls.data.SingleMediaData Data) {
        // Data is never registered. Mutating the current SingleMediaData does not refresh the
        // views; passing it to setData again does.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field, so other ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.RowConstructor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure, int fieldId) {
        // field id 0 means all properties changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Notifications naming a single property are ignored. Only an all-properties change marks
        // the label and tooltip for refresh.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and reset in one locked step. A setter that lands mid-pass then sets
        // new bits and triggers a further pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field currentViewModel
        java.lang.String currentViewModelLabel = null;
        java.lang.String currentViewModelTooltip = null;
        // field data
        java.lang.String dataValue = null;
        int dataIsValidGetColorDataIsValidAndroidColorBlackAndroidColorRed = 0;
        java.lang.Boolean dataIsValid = null;
        boolean dataJavaLangObjectNull = false;
        // field currentViewModel
        com.fendefen.formation.controls.ui.uiConstructors.RowConstructor currentViewModel = mStructure;
        // field data
        com.fendefen.formation.controls.data.SingleMediaData data = mData;


        // 0x5 is the structure bit 0x1 or the initial bit 0x4. For example, flags 0x1 with a
        // structure whose label is "A" makes currentViewModelLabel "A".
        if ((dirtyFlags & 0x5L) != 0) {
                // read currentViewModel != null
                boolean currentViewModelJavaLangObjectNull = (currentViewModel) != (null);
                // read currentViewModel != null ? currentViewModel.label : null
                currentViewModelLabel = ((currentViewModelJavaLangObjectNull) ? (currentViewModel.getLabel()) : (null));
                // read currentViewModel != null ? currentViewModel.tooltip : null
                currentViewModelTooltip = ((currentViewModelJavaLangObjectNull) ? (currentViewModel.getTooltip()) : (null));
        }
        // 0x6 is the data bit 0x2 or the initial bit 0x4. With data absent or isValid null,
        // safeUnbox yields false and the colour resource chosen is red.
        if ((dirtyFlags & 0x6L) != 0) {





                // read data != null
                dataJavaLangObjectNull = (data) != (null);
                // read data != null ? data.value : null
                dataValue = ((dataJavaLangObjectNull) ? (data.getValue()) : (null));
                // read data != null ? data.isValid : null
                dataIsValid = ((dataJavaLangObjectNull) ? (data.isValid) : (null));


                // read getColor(data.isValid ? @color/black : @color/red)
                dataIsValidGetColorDataIsValidAndroidColorBlackAndroidColorRed = getColorFromResource(title, ((safeUnbox(dataIsValid)) ? (R.color.black) : (R.color.red)));
        }
        if ((dirtyFlags & 0x6L) != 0) {

            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.downloadImageView, dataValue);
            this.title.setTextColor(dataIsValidGetColorDataIsValidAndroidColorBlackAndroidColorRed);
        }
        // Attached once on the initial pass. The listener looks up mData when it fires, so later
        // setData calls need no reattachment.
        if ((dirtyFlags & 0x4L) != 0) {

            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.downloadImageView, (androidx.databinding.InverseBindingListener)downloadImageViewsrcAttrChanged);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // TextViewBindingAdapter.setText leaves the view alone when the text is unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, currentViewModelLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, currentViewModelTooltip);
        }
    }
}
