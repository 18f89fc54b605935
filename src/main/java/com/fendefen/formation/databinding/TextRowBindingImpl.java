/*
 * Binds one text-entry row: a RowConstructor supplies the label, tooltip, required marker and
 * read-only state, and an InputRowData supplies the entered value and its validity, which colors
 * the title. Setters only set bits in mDirtyFlags and request a rebind, and executeBindings later
 * takes those bits and updates just the affected views. Text typed into rowEditText flows back
 * into the data through an inverse listener. Bit 0x1 marks the structure, 0x2 the data and 0x4 a
 * full refresh.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.fendefen.formation.controls.data.InputRowData;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public class TextRowBindingImpl extends TextRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id instead of by binding tag, each paired with its slot in the bindings
     * array: slots 5 and 6 become the Button and the CustomButton.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.phoneNumber, 5);
        sViewsWithIds.put(R.id.cmdMap, 6);
    }
    @NonNull
    private final LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private InverseBindingListener rowEditTextandroidTextAttrChanged = new InverseBindingListener() {
        // Fires on each text change once executeBindings has attached the watcher, and copies the
        // edit text into data's value; while no data is set, the edit is dropped.
        @Override
        public void onChange() {
            // Inverse of data.value
            //         is data.setValue((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(rowEditText);
            boolean dataJavaLangObjectNull = false;
            // data
            InputRowData data = mData;
            // data != null
            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {
                data.setValue(((String) (callbackArg_0)));
            }
        }
    };
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x4.
     */
    private long mDirtyFlags = -1L;

    public TextRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private TextRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observed local field: the structure, registered in setStructure.
        super(bindingComponent, root, 1
            , (CustomButton) bindings[6]
            , (Button) bindings[5]
            , (TextView) bindings[1]
            , (EditText) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.requiredImg.setTag(null);
        this.rowEditText.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone is enough: both the structure mask
                // 0x5 and the data mask 0x6 contain it, so the next pass refreshes everything and
                // attaches the watcher.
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
        if (1 == variableId) {
            setData((InputRowData) variable);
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
    public void setData(@Nullable InputRowData Data) {
        // The data itself is not observed, so changes inside it reach the views only through
        // another setData call or an invalidation.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setStructure(@Nullable RowConstructor Structure) {
        // Registers the structure as local field 0, so its change notifications reach
        // onFieldChange and mark bit 0x1.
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
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((RowConstructor) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object notification marks the structure dirty; a single-property notification
     * returns false and triggers nothing.
     */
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so a setter that runs during this pass sets
        // fresh bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String dataValue = null;
        boolean dataIsValid = false;
        boolean structureReadOnly = false;
        String structureTooltip = null;
        Boolean structureRequired = null;
        InputRowData data = mData;
        int TitleColor = 0;
        String structureLabel = null;
        RowConstructor structure = mStructure;
        int requiredImgVisibility = 0;
        boolean structureRequiredBoolean = false;
        boolean rowEditTextReadOnly = false;

        // With null data the value stays null and dataIsValid stays false, so the edit text is
        // cleared and the title turns red.
        if ((dirtyFlags & 0x6L) != 0) {



                if (data != null) {
                    // read data.value
                    dataValue = data.getValue();
                    // read data.isValid
                    dataIsValid = data.isValid;
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(dataIsValid) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                // read data.isValid ? @color/black : @color/red
                TitleColor = dataIsValid ? getColorFromResource(title, R.color.black) : getColorFromResource(title, R.color.red);
        }
        // A null structure leaves required null, which safeUnbox turns into false: the marker is
        // GONE, the field is enabled, and the label and tooltip are set to null.
        if ((dirtyFlags & 0x5L) != 0) {



                if (structure != null) {
                    // read structure.required
                    structureRequired = structure.getRequired();
                    // read structure.readOnly
                    structureReadOnly = structure.isReadOnly();
                    // read structure.tooltip
                    structureTooltip = structure.getTooltip();
                    // read structure.label
                    structureLabel = structure.getLabel();
                }


                // read structure.required
                structureRequiredBoolean = ViewDataBinding.safeUnbox(structureRequired);
                // read !structure.readOnly
                rowEditTextReadOnly = !structureReadOnly;
                if((dirtyFlags & 0x5L) != 0) {
                    if(structureRequiredBoolean) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                // read ViewDataBinding.safeUnbox(structure.required) ? View.VISIBLE : View.GONE
                requiredImgVisibility = ((structureRequiredBoolean) ? (View.VISIBLE) : (View.GONE));
        }
        // Example: setStructure alone leaves the flags at 0x1. Since 0x1 & 0x5 is nonzero this
        // block runs, while 0x1 & 0x6 is zero, so the value and the title color stay untouched.
        if ((dirtyFlags & 0x5L) != 0) {
            this.requiredImg.setVisibility(requiredImgVisibility);
            this.rowEditText.setEnabled(rowEditTextReadOnly);
            TextViewBindingAdapter.setText(this.title, structureLabel);
            TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.rowEditText, dataValue);
            this.title.setTextColor(TitleColor);
        }
        // Only a full refresh attaches the watcher, so the inverse listener is installed once, on
        // the first bind, and not on every data change.
        if ((dirtyFlags & 0x4L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.rowEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, rowEditTextandroidTextAttrChanged);
        }
    }
}
