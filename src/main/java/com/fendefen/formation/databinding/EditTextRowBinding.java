/*
 * Declares the typed views of the edit_text_row layout and the two bindable variables that drive
 * them: a NumericSummaryRowConstructor named structure and a NumericSummaryRowData named data.
 * Subclasses implement setStructure and setData, and the getters return whatever was last stored
 * in mStructure and mData. Every inflate and bind overload resolves to a ViewDataBinding helper
 * called with R.layout.edit_text_row. Overloads without a component argument use the default
 * component.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fendefen.formation.R;
import com.fendefen.formation.classes.customViews.SmallTextViewSpinner;
import com.fendefen.formation.controls.data.NumericSummaryRowData;
import com.fendefen.formation.controls.ui.uiConstructors.NumericSummaryRowConstructor;

public abstract class EditTextRowBinding extends ViewDataBinding {
  @NonNull
  public final SmallTextViewSpinner currencyDropdown;

  @NonNull
  public final TextView currencyTextView;

  @NonNull
  public final TextView limitText;

  @NonNull
  public final TextInputEditText rowEditText;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tooltip;

  /**
   * Supplies the row's label and tooltip text. Both subclasses register it in local field slot 0,
   * so its change notifications trigger a rebind.
   */
  @Bindable
  protected NumericSummaryRowConstructor mStructure;

  /**
   * Supplies the entered amount, the currency code and the validity flag. The subclasses observe
   * only its sumValue field, not the object as a whole.
   */
  @Bindable
  protected NumericSummaryRowData mData;

  /**
   * Stores the seven views found by the subclass. They stay final and non-null for the life of the
   * binding.
   */
  protected EditTextRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SmallTextViewSpinner currencyDropdown, TextView currencyTextView, TextView limitText,
      TextInputEditText rowEditText, TextInputLayout textInputLayout, TextView title,
      TextView tooltip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.currencyDropdown = currencyDropdown;
    this.currencyTextView = currencyTextView;
    this.limitText = limitText;
    this.rowEditText = rowEditText;
    this.textInputLayout = textInputLayout;
    this.title = title;
    this.tooltip = tooltip;
  }

  /**
   * Implementations store the value in mStructure and schedule a rebind. Passing null clears the
   * label and tooltip on the next pass.
   */
  public abstract void setStructure(@Nullable NumericSummaryRowConstructor structure);

  @Nullable
  public NumericSummaryRowConstructor getStructure() {
    return mStructure;
  }

  /**
   * Implementations store the value in mData and schedule a rebind. Passing null blanks the amount
   * and currency and leaves the validity flag false for the title colour.
   */
  public abstract void setData(@Nullable NumericSummaryRowData data);

  @Nullable
  public NumericSummaryRowData getData() {
    return mData;
  }

  @NonNull
  public static EditTextRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent, so layout params come from it even when attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditTextRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EditTextRowBinding>inflateInternal(inflater, R.layout.edit_text_row, root, attachToRoot, component);
  }

  @NonNull
  public static EditTextRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditTextRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must add the returned root to a container itself.
    return ViewDataBinding.<EditTextRowBinding>inflateInternal(inflater, R.layout.edit_text_row, null, false, component);
  }

  public static EditTextRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditTextRowBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated edit_text_row view tree. The cast relies on the helper returning
    // this type for that layout id.
    return (EditTextRowBinding)bind(component, view, R.layout.edit_text_row);
  }
}
