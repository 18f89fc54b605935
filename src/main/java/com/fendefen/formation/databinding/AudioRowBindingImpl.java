/*
 * Binds one row layout to two inputs: a RowConstructor whose label and tooltip fill the title and
 * tooltip text views, and a SingleMediaData whose value drives the download image and whose
 * isValid flag turns the title black or red. Setters record what changed as bits in mDirtyFlags
 * (0x1 structure, 0x2 data, 0x4 first pass) and request a rebind. executeBindings later takes and
 * clears those bits and refreshes only the views that depend on them. The download image also
 * writes back: when its source changes, an inverse listener copies the new source into the bound
 * data object.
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

public class AudioRowBindingImpl extends AudioRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each entry maps a view id to a slot in the 13-slot bindings array. Slots 4 to 12 hold
        // views found only by id, with no expression bound to them. Slots 0 to 3 hold the root,
        // title, tooltip and download image.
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
        // Runs when the download image reports a new source. It reads that source back through
        // BindingAdapters.getSrc and stores it as the value of whichever SingleMediaData is bound
        // at that moment.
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
            // When no data object is bound, the read-back source is discarded and nothing keeps
            // it.
            if (dataJavaLangObjectNull) {




                data.setValue(((java.lang.String) callbackArg_0));
            }
        }
    };
    // General
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root's view tree and fills the array, which the private constructor
     * unpacks into typed view fields.
     */
    public AudioRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private AudioRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; only slot 0, the structure, is ever
        // registered.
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
        // The bound views' tags are cleared once they are mapped, because the binding now holds
        // direct references to them.
        this.downloadImageView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so the inverse listener is attached even if no setter is ever
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so the starting value of -1 becomes just the
                // first-pass bit. The structure and data bits come only from their setters or from
                // onChangeStructure.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit means executeBindings still has views to refresh.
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
            // An unknown id returns false, which tells the caller this layout has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure) {
        // Subscribes to the new structure in observed slot 0 and drops the subscription to the old
        // one. From then on, its change events arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding itself, using the same id that setVariable maps to
        // structure.
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setData(@Nullable com.fendefen.formation.controls.data.SingleMediaData Data) {
        // The data object is not registered. Changes made inside it do not trigger a rebind; only
        // another setData call does.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field, so any other id returns false.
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
        // A change to one specific property is ignored here. A label or tooltip update reaches the
        // views only when the structure reports that all its properties changed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared under the lock. A setter running during the pass then
        // sets fresh bits and causes another pass, and its change is not lost.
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


        // 0x5 matches the structure bit or the first-pass bit. For example, flags 0x4 with a null
        // mStructure yield null label and tooltip.
        if ((dirtyFlags & 0x5L) != 0) {
                // read currentViewModel != null
                boolean currentViewModelJavaLangObjectNull = (currentViewModel) != (null);
                // read currentViewModel != null ? currentViewModel.label : null
                currentViewModelLabel = ((currentViewModelJavaLangObjectNull) ? (currentViewModel.getLabel()) : (null));
                // read currentViewModel != null ? currentViewModel.tooltip : null
                currentViewModelTooltip = ((currentViewModelJavaLangObjectNull) ? (currentViewModel.getTooltip()) : (null));
        }
        // 0x6 matches the data bit or the first-pass bit. With null data, value and isValid are
        // both null, and safeUnbox turns the null into false, so the title is coloured red.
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
        // The listener is attached only on the first pass. It stays correct for later data objects
        // because it reads mData each time it fires.
        if ((dirtyFlags & 0x4L) != 0) {

            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.downloadImageView, (androidx.databinding.InverseBindingListener)downloadImageViewsrcAttrChanged);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // TextViewBindingAdapter.setText skips the update when the new text equals what the
            // view already shows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, currentViewModelLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, currentViewModelTooltip);
        }
    }
}
