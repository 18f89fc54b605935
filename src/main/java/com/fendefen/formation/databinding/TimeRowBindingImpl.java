/*
 * Binds a RowData and a RowConstructor to a time row made of a title, a tooltip, a required marker
 * and a TextView showing the value, and copies that TextView's text back through data.setValue.
 * Setters and the structure's change callback OR bits into mDirtyFlags and request a rebind.
 * executeBindings takes and clears the bits under the lock and refreshes only the matching group
 * of views. Only the structure is observed, in slot 0, so changes inside data appear only after
 * setData or invalidateAll. The first pass after invalidateAll also attaches the text watcher that
 * drives the write-back.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fendefen.formation.R;
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public class TimeRowBindingImpl extends TimeRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener timeTextViewandroidTextAttrChanged = new InverseBindingListener() {
        // Runs on each text change of timeTextView and passes the new text to data.setValue,
        // dropping it when no data is set. Because data is not observed, this write schedules no
        // rebind.
        @Override
        public void onChange() {
            // Inverse of data.value.get()
            //         is data.value.set((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(timeTextView);
            // localize variables for thread safety
            // data
            RowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;



            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {






                data.setValue(((String) (callbackArg_0)));
            }
        }
    };

    public TimeRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five views are mapped: index 0 is the root, 1 the required marker, 2 the title, 3 the
        // tooltip and 4 the time text, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TimeRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observer slot is reserved, and the structure uses it.
        super(bindingComponent, root, 1
                , (TextView) bindings[1]
                , (TextView) bindings[4]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.requiredImg.setTag(null);
        this.timeTextView.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, which also attaches the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is contained in every mask checked (0x6, 0x5, 0x4). For example, 0x4 &
                // 0x5 = 0x4, so structure views, data views and the watcher are all bound. This
                // value also replaces the all-ones start value.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit left by a setter, the structure callback or invalidateAll means a pass is
            // still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 1 and 7 match the ids the setters pass to notifyPropertyChanged. Other ids return
        // false.
        if (1 == variableId) {
            setData((RowData) variable);
        }
        else if (7 == variableId) {
            setStructure((RowConstructor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable RowData Data) {
        // Data is not registered for callbacks, so setting bit 0x2 here is the only way new data
        // reaches the views.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setStructure(@Nullable RowConstructor Structure) {
        // Slot 0 swaps its listener from the old structure to the new one, so later structure
        // changes reach onChangeStructure.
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
        // Only slot 0 is registered, so any other slot is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((RowConstructor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(RowConstructor Structure, int fieldId) {
        // Only field id 0 marks the structure group dirty. Other property ids return false and
        // trigger nothing.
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
            // Copying and zeroing under the lock lets changes made during this pass set new bits
            // for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // data.value
        String dataValueGet = null;
        // data.isValid
        boolean dataIsValid = false;
        // structure
        RowConstructor structure = mStructure;
        // data.isValid ? @color/black : @color/red
        int dataIsValidTitleAndroidColorBlackTitleAndroidColorRe = 0;
        // data
        RowData data = mData;
        // structure.getRequired()
        Boolean structureGetRequired = null;
        // structure.getRequired() ? View.VISIBLE : View.GONE
        int structureRequiredViewVisibleViewGone = 0;
        // structure.getLabel()
        String structureGetLabel = null;
        // structure.isReadOnly()
        boolean structureIsReadOnly = false;
        // structure.getTooltip()
        String structureGetTooltip = null;
        // unboxed structure.required
        boolean structureRequiredUnboxed = false;





        // Mask 0x6 is the data bit or the full-bind bit. With null data, the value stays null and
        // isValid stays false, so the time text is cleared and the title takes the red color
        // resource.
        if ((dirtyFlags & 0x6L) != 0) {





                if (data != null) {
                    // read data.value
                    dataValueGet = data.getValue();
                    // read data.isValid
                    dataIsValid = data.isValid;
                }
            if ((dirtyFlags & 0x6L) != 0) {
                if (dataIsValid) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read data.isValid ? @color/black : @color/red
                dataIsValidTitleAndroidColorBlackTitleAndroidColorRe = ((dataIsValid) ? (getColorFromResource(title, R.color.black)) : (getColorFromResource(title, R.color.red)));
        }
        // Mask 0x5 is the structure bit or the full-bind bit. safeUnbox turns a null structure or
        // a null getRequired() into false, so the marker is GONE unless required is true.
        if ((dirtyFlags & 0x5L) != 0) {
                if (structure != null) {
                    // read structure.getRequired()
                    structureGetRequired = structure.getRequired();
                    // read structure.isReadOnly()
                    structureIsReadOnly = structure.isReadOnly();
                    // read structure.getTooltip()
                    structureGetTooltip = structure.getTooltip();
                    // read structure.getLabel()
                    structureGetLabel = structure.getLabel();
                }


                // read structure.getRequired().booleanValue()
                structureRequiredUnboxed = ViewDataBinding.safeUnbox(structureGetRequired);
            if ((dirtyFlags & 0x5L) != 0) {
                if (structureRequiredUnboxed) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read structure.getRequired().booleanValue() ? View.VISIBLE : View.GONE
                structureRequiredViewVisibleViewGone = ((structureRequiredUnboxed) ? (View.VISIBLE) : (View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            this.requiredImg.setVisibility(structureRequiredViewVisibleViewGone);
                // A read-only structure disables the time TextView.
                this.timeTextView.setEnabled(!structureIsReadOnly);
            TextViewBindingAdapter.setText(this.title, structureGetLabel);
            TextViewBindingAdapter.setText(this.tooltip, structureGetTooltip);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.timeTextView, dataValueGet);
            // The title color is the black resource when isValid is true and the red one
            // otherwise, resolved through the title view.
            this.title.setTextColor(dataIsValidTitleAndroidColorBlackTitleAndroidColorRe);
        }
        if ((dirtyFlags & 0x4L) != 0) {
                // Attached only on the full-bind pass. The null before, on and after callbacks
                // leave the inverse listener as the only code that reacts to text changes.
                TextViewBindingAdapter.setTextWatcher(this.timeTextView, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, timeTextViewandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): structure
        flag 1 (0x2L): data
        flag 2 (0x4L): null
        flag 3 (0x8L): structure.getRequired().booleanValue() ? View.VISIBLE : View.GONE
        flag 4 (0x10L): structure.getRequired().booleanValue() ? View.VISIBLE : View.GONE
        flag 5 (0x20L): data.isValid ? @color/black : @color/red
        flag 6 (0x40L): data.isValid ? @color/black : @color/red
    flag mapping end*/
}
