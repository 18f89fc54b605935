/*
 * Binds a date row layout to two variables: a RowData that supplies the date text and a validity
 * flag, and a RowConstructor that supplies the label, tooltip, required flag and read-only flag.
 * Setters and observed changes OR bits into mDirtyFlags and then request a rebind. executeBindings
 * later takes and clears those bits under the object's lock and writes only the affected values
 * into the views. Text typed into dateTextView goes back to RowData.setValue through an inverse
 * listener. Only the structure is registered as an observable local field (slot 0), so the data is
 * refreshed only through setData or invalidateAll.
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
import com.fendefen.formation.classes.customViews.CustomButton;
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public class DateGroupRowBindingSw600dpImpl extends DateGroupRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // btnManual is never touched by a binding expression, but it still needs a slot in the
        // bindings array; index 5 is where mapBindings places it, so the constructor can cast it
        // to CustomButton.
        sViewsWithIds.put(R.id.btnManual, 5);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener dateTextViewandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.value
            //         is data.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(dateTextView);
            // localize variables for thread safety
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data
            RowData data = mData;



            // With no RowData set, the typed text is dropped instead of throwing, so edits made
            // while the data variable is null are not stored anywhere.
            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {




                data.setValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public DateGroupRowBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has six slots: index 0 holds the root LinearLayout and indexes 1 to 5 hold the
        // child views handed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DateGroupRowBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields to reserve; only the structure variable
        // uses it, as slot 0.
        super(bindingComponent, root, 1
            , (CustomButton) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        // Nulling the tags that mapBindings used to find the bound views leaves each view's tag
        // free for other code.
        this.dateTextView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.requiredImg.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the views are filled and the text watcher is attached
        // even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-invalidation bit and it overlaps both masks in executeBindings:
                // 0x4 & 0x6 = 0x4 and 0x4 & 0x5 = 0x4, so every branch runs. The plain assignment
                // also replaces the field's all-ones starting value.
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
        // Variable id 1 goes to setData and 7 goes to setStructure; any other id returns false so
        // the caller knows this layout does not declare it. A matched id with an object of the
        // wrong type throws ClassCastException at the cast.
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
        this.mData = Data;
        synchronized(this) {
            // Bit 0x2 marks the data as dirty; executeBindings refreshes the date text and the
            // title colour whenever 0x2 or 0x4 is set.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setStructure(@Nullable RowConstructor Structure) {
        // Moves observable slot 0 to the new RowConstructor, replacing any earlier one, so the new
        // object's change notifications reach onFieldChange.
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
        // Only local field 0, the structure, is observed, so any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((RowConstructor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStructure(RowConstructor Structure, int fieldId) {
        // Only field id 0 marks the structure dirty; any other field id returns false and does not
        // by itself cause a rebind.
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
        // Reading and clearing the flags in one locked step means a setter that runs during the
        // pass either lands in this snapshot or sets bits for the next pass, so no change is lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean dataIsValid = false;
        java.lang.String dataValue = null;
        RowData data = mData;
        RowConstructor structure = mStructure;
        int structureRequiredViewGONEViewVISIBLE = 0;
        java.lang.Boolean structureRequired = null;
        boolean structureIsReadOnly = false;
        int androidColorBlackAndroidColorRed = 0;
        boolean structureIsReadOnlyBooleanTrueBooleanFalse = false;
        java.lang.String structureTooltip = null;
        java.lang.String structureLabel = null;

        // Mask 0x6 selects passes where the data changed (0x2) or everything was invalidated
        // (0x4). For example, after only setData the flags are 0x2, so this block runs and the
        // structure block (mask 0x5) is skipped.
        if ((dirtyFlags & 0x6L) != 0) {


                // With no RowData the text binds as null and dataIsValid stays false, so the title
                // is drawn in red.
                if (data != null) {
                    // read data.value
                    dataValue = data.getValue();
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


                // read dataIsValid ? R.color.black : R.color.red
                androidColorBlackAndroidColorRed = dataIsValid ? getColorFromResource(title, R.color.black) : getColorFromResource(title, R.color.red);
        }
        if ((dirtyFlags & 0x5L) != 0) {



                // With no structure, the label and tooltip bind as null, required unboxes to false
                // and read-only stays false, so the required image is GONE and the date field
                // stays enabled.
                if (structure != null) {
                    // read structure.required
                    structureRequired = structure.getRequired();
                    // read structure.isReadOnly
                    structureIsReadOnly = structure.isReadOnly();
                    // read structure.tooltip
                    structureTooltip = structure.getTooltip();
                    // read structure.label
                    structureLabel = structure.getLabel();
                }
                // read ViewDataBinding.safeUnbox(structure.required)
                boolean structureRequiredBoolean = ViewDataBinding.safeUnbox(structureRequired);
                // read !structure.isReadOnly
                structureIsReadOnlyBooleanTrueBooleanFalse = !structureIsReadOnly;
            if((dirtyFlags & 0x5L) != 0) {
                if(structureRequiredBoolean) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


            // read ViewDataBinding.safeUnbox(structure.required) ? View.VISIBLE : View.GONE
            structureRequiredViewGONEViewVISIBLE = structureRequiredBoolean ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // setEnabled receives the negated read-only flag, so a read-only structure disables
            // the date field.
            this.dateTextView.setEnabled(structureIsReadOnlyBooleanTrueBooleanFalse);
            this.requiredImg.setVisibility(structureRequiredViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.title, structureLabel);
            TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.dateTextView, dataValue);
            this.title.setTextColor(androidColorBlackAndroidColorRed);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The watcher is installed only when bit 0x4 is set, which invalidateAll does and the
            // two setters never do, so ordinary rebinds do not add it again.
            TextViewBindingAdapter.setTextWatcher(this.dateTextView, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, dateTextViewandroidTextAttrChanged);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
