/*
 * Base type for the select-row binding. It holds final references to the row's eight views and the
 * two bindable variables, data (SelectionRowData) and structure (SelectRowConstructor). Its static
 * factories inflate or bind R.layout.select_group_row. Subclasses supply setData and setStructure,
 * which store the variable and schedule a rebind; the getters only return the stored field.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.customViews.AutoTableLayout;
import com.fendefen.formation.classes.customViews.CustomButton;
import com.fendefen.formation.classes.customViews.TextViewSpinner;
import com.fendefen.formation.controls.data.SelectionRowData;
import com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor;

public abstract class SelectGroupRowBinding extends ViewDataBinding {
  @NonNull
  public final CustomButton clearButton;

  @NonNull
  public final EditText filterEditText;

  @NonNull
  public final LinearLayout optionsRow;

  @NonNull
  public final TextView requiredImg;

  @NonNull
  public final AutoTableLayout resultView;

  @NonNull
  public final TextViewSpinner spinner;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tooltip;

  @Bindable
  protected SelectionRowData mData;

  @Bindable
  protected SelectRowConstructor mStructure;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass will register;
   * the view arguments arrive in the order the subclass casts them out of its bindings array.
   */
  protected SelectGroupRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomButton clearButton, EditText filterEditText, LinearLayout optionsRow,
      TextView requiredImg, AutoTableLayout resultView, TextViewSpinner spinner,
      TextView title, TextView tooltip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearButton = clearButton;
    this.filterEditText = filterEditText;
    this.optionsRow = optionsRow;
    this.requiredImg = requiredImg;
    this.resultView = resultView;
    this.spinner = spinner;
    this.title = title;
    this.tooltip = tooltip;
  }

  public abstract void setData(@Nullable SelectionRowData data);

  @Nullable
  public SelectionRowData getData() {
    return mData;
  }

  public abstract void setStructure(@Nullable SelectRowConstructor structure);

  @Nullable
  public SelectRowConstructor getStructure() {
    return mStructure;
  }

  @NonNull
  public static SelectGroupRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; the four-argument overload that takes an explicit
    // component is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectGroupRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // inflateInternal inflates the layout and returns its binding. When attachToRoot is true the
    // row is added to root, and the cast relies on R.layout.select_group_row being a data binding
    // layout.
    return (SelectGroupRowBinding)ViewDataBinding.<SelectGroupRowBinding>inflateInternal(inflater, R.layout.select_group_row, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static SelectGroupRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SelectGroupRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With a null parent and attachToRoot false, the returned root view is not attached to any
    // parent.
    return (SelectGroupRowBinding)ViewDataBinding.<SelectGroupRowBinding>inflateInternal(inflater, R.layout.select_group_row, null, false, bindingComponent);
  }

  public static SelectGroupRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectGroupRowBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Binds an already inflated view against R.layout.select_group_row instead of inflating a new
    // one.
    return (SelectGroupRowBinding)bind(bindingComponent, view, R.layout.select_group_row);
  }
}
