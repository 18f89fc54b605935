/*
 * Keeps a TableRow's header text and two EditTexts in step with an ArrayRowData and two positions
 * in its values list. Setters store a value, set a bit in mDirtyFlags and request a rebind.
 * executeBindings takes and clears the bits, fetches the elements at firstIndex and secondIndex,
 * copies their strings into the fields and watches each element through observer slots 0 and 1.
 * Text watchers installed on an invalidate-all pass send every edit back through inverse
 * listeners, which locate the target element again from the data and index held at the time of the
 * edit.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

/**
 * Concrete single-row binding with a TableRow root; it maps answerTextView but does not assign it
 * any content.
 */
public class CalculationSingleRowBindingSw600dpImpl extends CalculationSingleRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // answerTextView carries only an id, so it takes fixed slot 4; binding tags fill slots 0
        // to 3, hence the size of 5 given to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.answerTextView, 4);
    }
    /**
     * Row at slot 0, referenced only to clear its binding tag.
     */
    @NonNull
    private final android.widget.TableRow mboundView0;
    // writes the text of field1EditText back into data.values[firstIndex]
    private InverseBindingListener field1EditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Fires after each edit of the first field; the new text reaches an element only if
            // data, its values list and the element at firstIndex all exist.
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(field1EditText);
            // localize variables for thread safety
            // firstIndex
            int firstIndex = mFirstIndex;
            // data
            com.fendefen.formation.controls.data.ArrayRowData data = mData;
            // data.values[firstIndex]
            com.fendefen.formation.controls.data.misc.CalcValue dataValuesFirstIndex = null;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.getValues()
            java.util.ArrayList<com.fendefen.formation.controls.data.misc.CalcValue> dataGetValues = null;
            // data.values[firstIndex] != null
            boolean dataValuesFirstIndexJavaLangObjectNull = false;
            // data.getValues() != null
            boolean dataGetValuesJavaLangObjectNull = false;



            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {




                dataGetValues = data.getValues();

                dataGetValuesJavaLangObjectNull = (dataGetValues) != (null);
                if (dataGetValuesJavaLangObjectNull) {

                    // For a negative or too-large firstIndex getFromList yields null, so the edit
                    // is dropped rather than raising an exception.
                    dataValuesFirstIndex = getFromList(dataGetValues, firstIndex);

                    dataValuesFirstIndexJavaLangObjectNull = (dataValuesFirstIndex) != (null);
                    if (dataValuesFirstIndexJavaLangObjectNull) {

                        // The list is not extended here; typing for a position with no element
                        // changes nothing.
                        dataValuesFirstIndex.setValue(callbackArg_0);
                    }
                }
            }
        }
    };
    // writes the text of field2EditText back into data.values[secondIndex]
    private InverseBindingListener field2EditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Mirror of the first listener for field2EditText, using secondIndex.
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(field2EditText);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ArrayRowData data = mData;
            // secondIndex
            int secondIndex = mSecondIndex;
            // data.values[secondIndex]
            com.fendefen.formation.controls.data.misc.CalcValue dataValuesSecondIndex = null;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.getValues()
            java.util.ArrayList<com.fendefen.formation.controls.data.misc.CalcValue> dataGetValues = null;
            // data.values[secondIndex] != null
            boolean dataValuesSecondIndexJavaLangObjectNull = false;
            // data.getValues() != null
            boolean dataGetValuesJavaLangObjectNull = false;



            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {




                dataGetValues = data.getValues();

                dataGetValuesJavaLangObjectNull = (dataGetValues) != (null);
                if (dataGetValuesJavaLangObjectNull) {

                    // Out-of-range secondIndex yields null here and the edit is discarded.
                    dataValuesSecondIndex = getFromList(dataGetValues, secondIndex);

                    dataValuesSecondIndexJavaLangObjectNull = (dataValuesSecondIndex) != (null);
                    if (dataValuesSecondIndexJavaLangObjectNull) {

                        dataValuesSecondIndex.setValue(callbackArg_0);
                    }
                }
            }
        }
    };

    // dirty flags: 0x1 data.values[firstIndex], 0x2 data.values[secondIndex], 0x4 rowHeader,
    // 0x8 firstIndex, 0x10 data, 0x20 secondIndex, 0x40 invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;

    public CalculationSingleRowBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CalculationSingleRowBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map as answerTextView [4], field1EditText [2], field2EditText [3] and
        // rowHeaderTextView [1]. Two local fields are reserved for observing the two selected
        // elements.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[4]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Binding tags are removed from the mapped views after their references are taken;
        // setRootTag then links the root row to this binding.
        this.field1EditText.setTag(null);
        this.field2EditText.setTag(null);
        this.mboundView0 = (android.widget.TableRow) bindings[0];
        this.mboundView0.setTag(null);
        this.rowHeaderTextView.setTag(null);
        setRootTag(root);
        // Leaves only 0x40 set so the first pass writes all views and attaches the watchers.
        invalidateAll();
    }

    /**
     * Resets the flags to 0x40, which every mask in executeBindings contains; it is also the only
     * bit that attaches the text watchers again.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Any set bit counts as pending; the flags drop to zero when a pass begins.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ids 5 and 1 set rowHeader and data, ids 2 and 6 set firstIndex and secondIndex; unknown ids
     * give false. Passing null for an index throws NullPointerException on unboxing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setRowHeader((java.lang.String) variable);
        }
        else if (2 == variableId) {
            setFirstIndex((java.lang.Integer) variable);
        }
        else if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.ArrayRowData) variable);
        }
        else if (6 == variableId) {
            setSecondIndex((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * 0x4 is tested only by mask 0x44, so changing the header does not touch the fields.
     */
    @Override
    public void setRowHeader(@Nullable java.lang.String RowHeader) {
        this.mRowHeader = RowHeader;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    /**
     * 0x8 belongs to mask 0x59 alone: only the first element is fetched and registered again.
     */
    @Override
    public void setFirstIndex(int FirstIndex) {
        this.mFirstIndex = FirstIndex;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * 0x10 sits in both 0x59 and 0x72, so both fields reload. The data object has no observer, so
     * later edits to its list appear only after a setter or invalidateAll.
     */
    @Override
    public void setData(@Nullable com.fendefen.formation.controls.data.ArrayRowData Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * 0x20 belongs to mask 0x72 alone, so only the second field reloads.
     */
    @Override
    public void setSecondIndex(int SecondIndex) {
        this.mSecondIndex = SecondIndex;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Slot 0 is the element at firstIndex, slot 1 the one at secondIndex; other slots return
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDataValuesFirstIndex((com.fendefen.formation.controls.data.misc.CalcValue) object, fieldId);
            case 1 :
                return onChangeDataValuesSecondIndex((com.fendefen.formation.controls.data.misc.CalcValue) object, fieldId);
        }
        return false;
    }
    /**
     * A field id 0 change on the first element sets 0x1 and returns true so a rebind is scheduled;
     * other ids return false.
     */
    private boolean onChangeDataValuesFirstIndex(com.fendefen.formation.controls.data.misc.CalcValue DataValuesFirstIndex, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Second element: field id 0 sets 0x2.
     */
    private boolean onChangeDataValuesSecondIndex(com.fendefen.formation.controls.data.misc.CalcValue DataValuesSecondIndex, int fieldId) {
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
        // The flags are copied and reset together inside the lock, so a concurrent setter's bit
        // survives for the following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String stringValuesSecondIndex = null;
        com.fendefen.formation.controls.data.misc.CalcValue dataValuesFirstIndex = null;
        java.lang.String stringValuesFirstIndex = null;
        java.lang.String rowHeader = mRowHeader;
        int firstIndex = mFirstIndex;
        com.fendefen.formation.controls.data.ArrayRowData data = mData;
        com.fendefen.formation.controls.data.misc.CalcValue dataValuesSecondIndex = null;
        int secondIndex = mSecondIndex;
        java.util.ArrayList<com.fendefen.formation.controls.data.misc.CalcValue> dataGetValues = null;

        // Every defined bit but 0x4 is in 0x7b, so with flags of just 0x4 the values list is not
        // read.
        if ((dirtyFlags & 0x7bL) != 0) {



                    if (data != null) {
                        // read data.getValues()
                        dataGetValues = data.getValues();
                    }

                // Example: after setFirstIndex(2) the flags are 0x8; 0x8 & 0x59 is 0x8, so
                // values[2] is fetched and shown, while 0x8 & 0x72 is 0 and the second field is
                // skipped.
                if ((dirtyFlags & 0x59L) != 0) {
                    if (dataGetValues != null) {
                        // read data.getValues()[firstIndex]
                        dataValuesFirstIndex = getFromList(dataGetValues, firstIndex);
                    }
                    // Slot 0 follows the element now selected, or is emptied when none is found,
                    // so an element that left the field no longer sets 0x1.
                    updateRegistration(0, dataValuesFirstIndex);


                    if (dataValuesFirstIndex != null) {
                        // read data.values[firstIndex].value
                        stringValuesFirstIndex = dataValuesFirstIndex.getValue();
                    }
                }
                // 0x72 combines invalidate all, secondIndex, data and the second element's own
                // change.
                if ((dirtyFlags & 0x72L) != 0) {
                    if (dataGetValues != null) {
                        // read data.getValues()[secondIndex]
                        dataValuesSecondIndex = getFromList(dataGetValues, secondIndex);
                    }
                    // Slot 1 is moved to the element at secondIndex, or cleared when there is
                    // none.
                    updateRegistration(1, dataValuesSecondIndex);


                    if (dataValuesSecondIndex != null) {
                        // read data.values[secondIndex].value
                        stringValuesSecondIndex = dataValuesSecondIndex.getValue();
                    }
                }
        }
        // Same mask as the fetch, so the field gets this pass's value, or null when data, list or
        // element is missing.
        if ((dirtyFlags & 0x59L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.field1EditText, stringValuesFirstIndex);
        }
        // Only an invalidate-all pass attaches the watchers; the constructor's invalidateAll
        // supplies the first one.
        if ((dirtyFlags & 0x40L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.field1EditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, field1EditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.field2EditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, field2EditTextandroidTextAttrChanged);
        }
        // Written only when the second element was fetched in this pass.
        if ((dirtyFlags & 0x72L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.field2EditText, stringValuesSecondIndex);
        }
        // The header is written when rowHeader changed or on invalidate all.
        if ((dirtyFlags & 0x44L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rowHeaderTextView, rowHeader);
        }
    }
}
