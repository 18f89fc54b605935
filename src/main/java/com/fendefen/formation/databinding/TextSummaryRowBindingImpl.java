/*
 * Binds a summary row whose value lives in an ObservableField. The RowConstructor sets the label,
 * tooltip and editability, and TextSummaryRowData sets the shown sum and whether the edit text can
 * take focus. Two observables are tracked, the structure as local field 0 and data.sumValue as
 * field 1, so a set() on the sum refreshes the text without another setData call. Bits 0x1
 * structure, 0x2 sum value, 0x4 data and 0x8 full refresh combine into the masks used in
 * executeBindings. Typed text is written back into sumValue by an inverse listener.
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

public class TextSummaryRowBindingImpl extends TextSummaryRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null here: every bound view is found by its binding tag, none by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    @NonNull
    private final LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener rowEditTextandroidTextAttrChanged = new InverseBindingListener() {
        // Copies rowEditText's text into data.sumValue, and skips the copy when either data or its
        // sumValue is null. The set() notifies field 1, so a rebind follows and passes the stored
        // value back to the edit text, which TextViewBindingAdapter.setText leaves alone when the
        // text already matches.
        @Override
        public void onChange() {
            // Inverse of data.sumValue
            //         is data.sumValue.set((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(rowEditText);
            // data
            TextSummaryRowData data = mData;
            // data.sumValue
            ObservableField<String> dataSumValue = null;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.sumValue != null
            boolean dataSumValueJavaLangObjectNull = false;



            // data != null
            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {




                dataSumValue = data.sumValue;
                // data.sumValue != null
                dataSumValueJavaLangObjectNull = (dataSumValue) != (null);
                if (dataSumValueJavaLangObjectNull) {








                    dataSumValue.set(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * All bits stay set until the constructor's invalidateAll narrows this to 0x8.
     */
    private long mDirtyFlags = -1L;

    public TextSummaryRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TextSummaryRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are two local fields: slot 0 for the structure and slot 1 for the sumValue field
        // registered in executeBindings.
        super(bindingComponent, root, 2
            , (EditText) bindings[3]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rowEditText.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies in every mask used in executeBindings (0x9, 0xe and 0xc), so this
                // single bit rereads all inputs and attaches the watcher.
                mDirtyFlags = 0x8L;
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
        // Observes the structure as field 0; onChangeStructure then maps its notifications to bit
        // 0x1.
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
        // Bit 0x4 is in masks 0xe and 0xc, so a new data object refreshes both the sum text and
        // focusability.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((RowConstructor) object, fieldId);
            case 1 :
                return onChangeDataSumValue((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(RowConstructor Structure, int fieldId) {
        // field id 0 stands for a change of the whole object
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Reached when the registered sumValue field changes. fieldId 0 is a whole-value notification
     * and marks 0x2, so only the text is refreshed.
     */
    private boolean onChangeDataSumValue(ObservableField<String> DataSumValue, int fieldId) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RowConstructor structure = mStructure;
        String dataSumValueGetStructureTooltip = null;
        String structureLabel = null;
        boolean structureReadOnly = false;
        TextSummaryRowData data = mData;
        String dataSumValueGet = null;
        boolean rowEditTextReadOnly = false;
        boolean dataIsFocusable = false;
        ObservableField<String> dataSumValue = null;

        // Runs on a structure change or a full refresh; a null structure leaves the field enabled
        // and the label and tooltip null.
        if ((dirtyFlags & 0x9L) != 0) {



                if (structure != null) {
                    // read structure.readOnly
                    structureReadOnly = structure.isReadOnly();
                    // read structure.tooltip
                    dataSumValueGetStructureTooltip = structure.getTooltip();
                    // read structure.label
                    structureLabel = structure.getLabel();
                }


                // read !structure.readOnly
                rowEditTextReadOnly = !structureReadOnly;
        }
        if ((dirtyFlags & 0xeL) != 0) {


                // Focusability is reread only when the data changed or on a full refresh, and a
                // sumValue change alone (0x2) skips it. A null isFocusable unboxes to false.
                if ((dirtyFlags & 0xcL) != 0) {

                        if (data != null) {
                            // read data.isFocusable
                            dataIsFocusable = ViewDataBinding.safeUnbox(data.isFocusable);
                        }
                }


                if (data != null) {
                    // read data.sumValue
                    dataSumValue = data.sumValue;
                }
                // Re-registers field 1 on every data or sum change, so the binding always observes
                // the sumValue of the current data; with null data or a null sumValue, null is
                // registered instead.
                updateRegistration(1, dataSumValue);


                if (dataSumValue != null) {
                    // read data.sumValue.get()
                    dataSumValueGet = dataSumValue.get();
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.rowEditText.setEnabled(rowEditTextReadOnly);
            TextViewBindingAdapter.setText(this.title, structureLabel);
            TextViewBindingAdapter.setText(this.tooltip, dataSumValueGetStructureTooltip);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.rowEditText.setFocusable(dataIsFocusable);
        }
        // Example: sumValue.set("12") marks 0x2. 0x2 & 0xe runs this block and the text becomes
        // "12", while 0x2 & 0x9 and 0x2 & 0xc are zero, so the label, tooltip and focusability
        // stay as they were.
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.rowEditText, dataSumValueGet);
        }
        // Only the full-refresh bit attaches the watcher, so it is installed once, at the first
        // bind.
        if ((dirtyFlags & 0x8L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.rowEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, rowEditTextandroidTextAttrChanged);
        }
    }
}
