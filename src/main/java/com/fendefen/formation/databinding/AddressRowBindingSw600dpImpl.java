/*
 * Connects a RowData value and a RowConstructor description to the address row's views through a
 * mask of pending changes. Bit 0x1 stands for the structure, 0x2 for the data and 0x4 for a full
 * refresh. setData, setStructure and the structure's change callback set their bit and request a
 * rebind. executeBindings later swaps the mask to zero and rewrites only the views whose bits were
 * pending. User edits in the spinner flow back into the bound RowData through an inverse listener.
 * Inside the methods, mDirtyFlags is touched only while holding the instance lock.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.customViews.AddressTextViewSpinner;
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public class AddressRowBindingSw600dpImpl extends AddressRowBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // countrySpinner and addressProgressBar have only ids, so they are placed at indices 7 and 8;
    // mapBindings fills the remaining indices from binding tags in the layout.
    sViewsWithIds.put(R.id.countrySpinner, 7);
    sViewsWithIds.put(R.id.addressProgressBar, 8);
  }

  @NonNull
  private final LinearLayout mboundView0;

  @NonNull
  private InverseBindingListener addressSpinnerandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of data.value: writes the spinner text back into data
      String dataValue = TextViewBindingAdapter.getTextString(addressSpinner);
      // data != null
      boolean dataJavaLangObjectNull = false;
      // data
      RowData data = mData;

      // If no RowData is bound, the typed text is kept only in the view.
      dataJavaLangObjectNull = (data) != (null);
      if (dataJavaLangObjectNull) {
        data.setValue(((String) (dataValue)));
      }
    }
  };
  /**
   * All bits set initially; invalidateAll in the constructor overwrites this with 0x4.
   */
  private long mDirtyFlags = -1L;

  public AddressRowBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array holds nine views, index 0 being the root LinearLayout.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private AddressRowBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field slot is passed because only the structure is observed, in slot 0.
    super(bindingComponent, root, 1
        , (ProgressBar) bindings[8]
        , (AddressTextViewSpinner) bindings[6]
        , (Spinner) bindings[7]
        , (EditText) bindings[4]
        , (TextView) bindings[1]
        , (ImageView) bindings[5]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        );
    // Removes the binding tags that located these views; the two views found by id are not
    // touched.
    this.addressSpinner.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.postcodeEditText.setTag(null);
    this.requiredImg.setTag(null);
    this.searchImageView.setTag(null);
    this.title.setTag(null);
    this.tooltip.setTag(null);
    // Stores this binding on the root so bind on that view can hand it back later.
    setRootTag(root);
    // Queues the first full bind; the views stay unbound until executeBindings runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Overwrites rather than ORs, since 0x4 on its own matches both the 0x6 and 0x5 tests and
      // also triggers the watcher setup.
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
    // 1: data, 7: structure
    if (1 == variableId) {
      setData((RowData) variable);
    }
    else if (7 == variableId) {
      setStructure((RowConstructor) variable);
    }
    else {
      // Any other id is ignored and reported as false.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(@Nullable RowData Data) {
    // No observer is registered on data, so edits inside the RowData are shown only after another
    // setData or invalidateAll.
    this.mData = Data;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }
  @Override
  public void setStructure(@Nullable RowConstructor Structure) {
    // Observes the new structure in slot 0 and unregisters the old one, routing its notifications
    // to onFieldChange.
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
  private boolean onChangeStructure(RowConstructor Structure, int fieldId) {
    // Field id 0 is the only id that dirties the structure; other ids return false and schedule
    // nothing.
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
      // Taking and zeroing the mask inside the lock means a change made mid-bind sets new bits and
      // gets another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // field variables
    RowData data = mData;
    RowConstructor structure = mStructure;
    // Computed variables
    int requiredImgVisibility = 0;
    int titleTextColor = 0;

    String dataValue = null;
    Boolean structureGetRequired = null;
    String structureTooltip = null;
    String structureLabel = null;
    // enabled when the structure is not read-only
    boolean structureNotReadOnly = false;
    boolean safeUnboxStructureGetRequired = false;
    boolean dataIsValid = false;
    boolean structureIsReadOnly = false;

    // Example: after setStructure alone the mask is 0x1. 0x1 & 0x6 is zero, so the spinner and
    // title colour keep their values, while 0x1 & 0x5 is nonzero, so label, tooltip, required
    // marker and enablement refresh.
    if ((dirtyFlags & 0x6L) != 0) {
      // Null data leaves dataValue null and dataIsValid false, which clears the spinner text and
      // colours the title red.
      if (data != null) {
        // read data.value
        dataValue = data.getValue();
        dataIsValid = data.isValid;
      }
      if ((dirtyFlags & 0x6L) != 0) {
        dirtyFlags |= (dataIsValid) ? 0x40L : 0x20L;
      }
      // invalid data turns the title red
      if (dataIsValid) {
        titleTextColor = getColorFromResource(this.title, R.color.black);
      }
      else {
        titleTextColor = getColorFromResource(this.title, R.color.red);
      }
    }
    if ((dirtyFlags & 0x5L) != 0) {
      // A null structure gives required false and read-only false: the marker is gone, the
      // postcode field and search icon are enabled, and title and tooltip texts become null.
      if (structure != null) {
        // read structure.required
        structureGetRequired = structure.getRequired();
        // read structure.isReadOnly()
        structureIsReadOnly = structure.isReadOnly();
        structureTooltip = structure.getTooltip();
        structureLabel = structure.getLabel();
      }

      // A null Boolean from getRequired becomes false here instead of raising an exception.
      safeUnboxStructureGetRequired = ViewDataBinding.safeUnbox(structureGetRequired);
      structureNotReadOnly = !structureIsReadOnly;
      if((dirtyFlags & 0x5L) != 0) {
        if(safeUnboxStructureGetRequired) {
            dirtyFlags |= 0x10L;
        }
        else {
            dirtyFlags |= 0x8L;
        }
      }
      // read safeUnbox(structure.getRequired()) ? View.VISIBLE : View.GONE
      requiredImgVisibility = ((safeUnboxStructureGetRequired) ? (View.VISIBLE) : (View.GONE));
    }
    if ((dirtyFlags & 0x6L) != 0) {
      TextViewBindingAdapter.setText(this.addressSpinner, dataValue);
      this.title.setTextColor(titleTextColor);
    }
    if ((dirtyFlags & 0x4L) != 0) {
      // The inverse listener is installed only with bit 0x4, meaning on the first bind and after
      // each invalidateAll.
      TextViewBindingAdapter.setTextWatcher(this.addressSpinner, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, addressSpinnerandroidTextAttrChanged);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      this.postcodeEditText.setEnabled(structureNotReadOnly);
      this.requiredImg.setVisibility(requiredImgVisibility);
      this.searchImageView.setEnabled(structureNotReadOnly);
      // The label sets the title's text, while its colour follows data validity.
      TextViewBindingAdapter.setText(this.title, structureLabel);
      TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
    }
  }
}
