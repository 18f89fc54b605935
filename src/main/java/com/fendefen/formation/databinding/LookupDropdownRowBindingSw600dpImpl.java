/*
 * Binds one lookup dropdown row. The label, tooltip, required flag and read-only flag come from a
 * LookupRowConstructor, and the current value comes from a SelectionRowData. Text edited in the
 * spinner is written back into the data. Setters and the structure's change callback OR bits into
 * a shared dirty mask under a lock (0x1 structure, 0x2 data, 0x4 everything) and then request a
 * rebind. executeBindings later snapshots and clears that mask and refreshes only the views whose
 * inputs changed. The constructor ends with invalidateAll, so the first pass fills every view and
 * attaches the text watcher.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public class LookupDropdownRowBindingSw600dpImpl extends LookupDropdownRowBinding  {

    /**
     * Null tells mapBindings there are no included layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view IDs to slots 7–12 of the bindings array for views that have no binding expression
     * but are still exposed as fields. Slots 0–6 are filled from the binding tags of views that
     * have expressions.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.optionsRow, 7);
        sViewsWithIds.put(R.id.selectErrorImage, 8);
        sViewsWithIds.put(R.id.infoTextViews, 9);
        sViewsWithIds.put(R.id.info1TextView, 10);
        sViewsWithIds.put(R.id.info2TextView, 11);
        sViewsWithIds.put(R.id.info3TextView, 12);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public LookupDropdownRowBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the view tree once to fill a 13-slot array, indices 0–12, which the private
        // constructor unpacks. The count must cover the highest index used there.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private LookupDropdownRowBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves one observable slot, which setStructure uses. Each bindings
        // index must match sViewsWithIds and the layout tags; for example, slot 10 is
        // info1TextView.
        super(bindingComponent, root, 1
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.HorizontalScrollView) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (com.fendefen.formation.classes.customViews.TextViewSpinner) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the binding tags that mapBindings read to place views 0–6. The ID-only views 7–12
        // carry no such tag.
        this.clearButton.setTag(null);
        this.filterEditText.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.requiredImg.setTag(null);
        this.spinner.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        // Stores this binding on the root view so a later lookup on that view finds this instance.
        setRootTag(root);
        // Schedules the first full pass; without it the views stay empty and the spinner text
        // watcher is never attached.
        invalidateAll();
    }

    /**
     * Setting 0x4 alone forces a full pass, because both masks that executeBindings tests, 0x5 and
     * 0x6, contain that bit. Overwriting rather than ORing loses nothing, since 0x4 already covers
     * every pending bit.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set, that is, from a setter or invalidateAll until
     * executeBindings zeroes the mask.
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
     * Id 1 goes to setData and id 7 to setStructure. Any other id changes nothing and returns
     * false. A value of the wrong type for id 1 or 7 throws ClassCastException at the cast; null
     * is accepted.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id 1: data
        if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.SelectionRowData) variable);
        }
        // variable id 7: structure
        else if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.LookupRowConstructor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Marks bit 0x2, so the next pass rewrites only the spinner value. The data object is not
     * registered as an observable, so a change inside it reaches the views only through another
     * setData or invalidateAll.
     */
    public void setData(@Nullable com.fendefen.formation.controls.data.SelectionRowData Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Moves observable slot 0 to the new structure before storing it, so its callbacks reach
     * onFieldChange and the previous structure's no longer do. Bit 0x1 then refreshes the label,
     * tooltip, required marker and enabled states.
     */
    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.LookupRowConstructor Structure) {
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Called when a registered observable reports a change; slot 0 is the structure. Returning
     * true requests a rebind, and false ignores the change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.LookupRowConstructor) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object notification (field id 0) marks the structure dirty. A change reported
     * for a single property id returns false, so no rebind follows from it.
     */
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.LookupRowConstructor Structure, int fieldId) {
        // field id 0: all properties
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
        // Copies and zeroes the mask in one locked step, so a setter running during this pass sets
        // fresh bits for the next pass instead of losing them. For example, after setData alone
        // the mask is 0x2, which passes the 0x6 test but not the 0x5 test, so only the spinner
        // text is rewritten.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fendefen.formation.controls.data.SelectionRowData data = mData;
        java.lang.String dataValue = null;
        java.lang.Boolean structureRequired = null;
        java.lang.String structureTooltip = null;
        java.lang.String structureLabel = null;
        com.fendefen.formation.controls.ui.uiConstructors.LookupRowConstructor structure = mStructure;
        boolean structureIsRequired = false;
        boolean structureIsReadOnly = false;
        int structureIsRequiredViewVISIBLEViewGONE = 0;
        boolean structureIsNotReadOnly = false;

        if ((dirtyFlags & 0x6L) != 0) {

                if (data != null) {
                    // read data.value
                    dataValue = data.getValue();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null structure every read keeps its default. Required stays null and
                // safeUnbox turns it into false, so the required marker is GONE. Read-only stays
                // false, so the clear button, filter field and spinner are enabled, and the title
                // and tooltip get null text.
                if (structure != null) {
                    // read structure.required
                    structureRequired = structure.getRequired();
                    // read structure.isReadOnly()
                    structureIsReadOnly = structure.isReadOnly();
                    // read structure.tooltip
                    structureTooltip = structure.getTooltip();
                    // read structure.label
                    structureLabel = structure.getLabel();
                }


                // read safeUnbox(structure.required)
                structureIsRequired = androidx.databinding.ViewDataBinding.safeUnbox(structureRequired);
            if((dirtyFlags & 0x5L) != 0) {
                if(structureIsRequired) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

            // read !structure.isReadOnly()
            structureIsNotReadOnly = !structureIsReadOnly;

                // read safeUnbox(structure.required) ? View.VISIBLE : View.GONE
                structureIsRequiredViewVISIBLEViewGONE = ((structureIsRequired) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.clearButton.setEnabled(structureIsNotReadOnly);
            this.filterEditText.setEnabled(structureIsNotReadOnly);
            this.requiredImg.setVisibility(structureIsRequiredViewVISIBLEViewGONE);
            this.spinner.setEnabled(structureIsNotReadOnly);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Passes the value to the app's own spinner text adapter; with no data set, the value
            // passed is null.
            com.fendefen.formation.adapters.BindingAdapters.setText(this.spinner, dataValue);

        }
        // Setters never set 0x4, so the watcher is attached on the constructor's pass and after
        // each invalidateAll, not on ordinary setter changes.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.spinner, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, spinnerandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Runs on each spinner text change and pushes the text into data.setValue, completing the
     * two-way binding of the value.
     */
    private InverseBindingListener spinnerandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.value
            //         is data.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = spinner.getText().toString();
            // localize variables for thread safety
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data
            com.fendefen.formation.controls.data.SelectionRowData data = mData;


            // With no data set, the edited text is dropped rather than stored.
            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {




                data.setValue(((java.lang.String) (callbackArg_0)));
            }
        }
    };
}
