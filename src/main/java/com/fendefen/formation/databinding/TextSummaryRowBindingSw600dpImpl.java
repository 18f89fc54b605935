/*
 * Binds a RowConstructor and a TextSummaryRowData to a LinearLayout row that holds a title, a
 * tooltip and an editable EditText, and copies user edits back into data.sumValue. Setters and
 * observer callbacks OR bits into mDirtyFlags and request a rebind. executeBindings later takes
 * and clears those bits under the lock and updates only the views whose bits are set. The
 * structure object and the data.sumValue field are observed in slots 0 and 1, while data itself is
 * only read when it is set. The text watcher that drives the write-back is attached on the full
 * pass that invalidateAll schedules.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fendefen.formation.controls.data.TextSummaryRowData;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public class TextSummaryRowBindingSw600dpImpl extends TextSummaryRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With both null, mapBindings finds views only through their binding tags, since this
        // layout has no included layouts and no views tracked by id alone.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener rowEditTextandroidTextAttrChanged = new InverseBindingListener() {
        // Called by the text watcher on each EditText change. It copies the text into
        // data.sumValue and does nothing when data or its sumValue is null, so edits made before
        // setData are dropped.
        @Override
        public void onChange() {
            // Inverse of data.sumValue.get()
            //         is data.sumValue.set((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(rowEditText);
            // localize variables for thread safety
            // data
            TextSummaryRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.sumValue
            ObservableField<String> dataSumValue = null;
            // data != null
            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {



                dataSumValue = data.sumValue;

                boolean dataSumValueJavaLangObjectNull = false;
                dataSumValueJavaLangObjectNull = (dataSumValue) != (null);
                if (dataSumValueJavaLangObjectNull) {




                    // Setting the observed field fires its callback, so onChangeDataSumValue sets
                    // bit 0x2 and the value is pushed back into the EditText on the next pass.
                    dataSumValue.set(((String) (callbackArg_0)));
                }
            }
        }
    };

    public TextSummaryRowBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views are mapped: index 0 is the root LinearLayout, 1 the title, 2 the tooltip and
        // 3 the EditText, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TextSummaryRowBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 reserves observer slots 0 (structure) and 1 (data.sumValue) for
        // updateRegistration.
        super(bindingComponent, root, 2
                , (EditText) bindings[3]
                , (TextView) bindings[1]
                , (TextView) bindings[2]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the tags removes the binding markers that mapBindings used to locate each view.
        this.mboundView0.setTag(null);
        this.rowEditText.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the views show the initial state and the text watcher
        // gets attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x8 is set, replacing the all-ones start value, yet every mask in
                // executeBindings contains it (0x9, 0xc, 0xe, 0x8). For example, 0x8 & 0x9 = 0x8
                // is non-zero, so every group of views is rebound.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit set by a setter, an observer callback or invalidateAll means executeBindings
            // still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 7 and 1 are the ids the two setters pass to notifyPropertyChanged. Any other id
        // returns false, so the caller learns that the variable does not belong to this layout.
        if (7 == variableId) {
            setStructure((RowConstructor) variable);
        }
        else if (1 == variableId) {
            setData((TextSummaryRowData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStructure(@Nullable RowConstructor Structure) {
        // Registering at slot 0 drops the listener on the previous structure and observes the new
        // one, so its later changes reach onChangeStructure.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setData(@Nullable TextSummaryRowData Data) {
        // Data itself is not registered. Only its sumValue is, and that happens in executeBindings
        // once bit 0x4 is processed.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls: 0 for the structure and 1 for
        // data.sumValue. Any other slot is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((RowConstructor) object, fieldId);
            case 1 :
                return onChangeDataSumValue((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(RowConstructor Structure, int fieldId) {
        // Only a notification with field id 0 dirties the structure group. Other property ids
        // return false and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDataSumValue(ObservableField<String> DataSumValue, int fieldId) {
        // Bit 0x2 falls only in mask 0xe, so a sumValue change refreshes just the EditText text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means changes arriving during this pass set
        // fresh bits and trigger another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // structure
        RowConstructor structure = mStructure;
        // data.isFocusable
        boolean dataIsFocusable = false;
        // data.sumValue.get()
        String dataSumValueGet = null;
        // structure.isReadOnly()
        boolean structureIsReadOnly = false;
        // structure.getLabel()
        String structureGetLabel = null;
        // structure.getTooltip()
        String structureGetTooltip = null;
        // data.sumValue
        ObservableField<String> dataSumValue = null;
        // data
        TextSummaryRowData data = mData;


        // Mask 0x9 is the structure bit or the full-bind bit. A null structure leaves read-only
        // false and label and tooltip null, which enables the EditText and clears both texts.
        if ((dirtyFlags & 0x9L) != 0) {
            if (structure != null) {
                // read structure.isReadOnly()
                structureIsReadOnly = structure.isReadOnly();
                // read structure.getTooltip()
                structureGetTooltip = structure.getTooltip();
                // read structure.getLabel()
                structureGetLabel = structure.getLabel();
            }
        }
        // Mask 0xc is the data bit or the full-bind bit. safeUnbox turns a null data or a null
        // isFocusable into false, which makes the EditText non-focusable.
        if ((dirtyFlags & 0xcL) != 0) {
                // read data.isFocusable
                dataIsFocusable = ViewDataBinding.safeUnbox(data != null ? data.isFocusable : null);
        }
        // Mask 0xe adds the sumValue bit to the data and full-bind bits, because either a new data
        // object or a new value in the same field changes the shown text.
        if ((dirtyFlags & 0xeL) != 0) {
                if (data != null) {
                    // read data.sumValue
                    dataSumValue = data.sumValue;
                }
            // Re-registering slot 1 moves the observer to the current data's sumValue, or removes
            // it when data or sumValue is null, so an old field no longer dirties this binding.
            updateRegistration(1, dataSumValue);


                if (dataSumValue != null) {
                    // read data.sumValue.get()
                    dataSumValueGet = dataSumValue.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x9L) != 0) {
                // A read-only structure disables the EditText.
                this.rowEditText.setEnabled(!structureIsReadOnly);
                TextViewBindingAdapter.setText(this.title, structureGetLabel);
                TextViewBindingAdapter.setText(this.tooltip, structureGetTooltip);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.rowEditText.setFocusable(dataIsFocusable);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // A null data or sumValue gives null text, which empties the field.
            TextViewBindingAdapter.setText(this.rowEditText, dataSumValueGet);
        }
        if ((dirtyFlags & 0x8L) != 0) {
                // Runs only on a full-bind pass. The null before, on and after callbacks leave the
                // inverse listener as the only code that reacts to text changes.
                TextViewBindingAdapter.setTextWatcher(this.rowEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, rowEditTextandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): structure
        flag 1 (0x2L): data.sumValue
        flag 2 (0x4L): data
        flag 3 (0x8L): null
    flag mapping end*/
}
