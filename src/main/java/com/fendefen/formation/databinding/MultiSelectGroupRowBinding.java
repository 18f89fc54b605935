/*
 * Declares the view fields and bindable variables of the multi-select group row layout, plus
 * static factories that inflate or bind it. setData and setStructure are left to concrete
 * subclasses. The factories without a component argument pass the default DataBindingComponent to
 * the deprecated overloads. Those overloads inflate or attach to R.layout.multi_select_group_row
 * and cast the result to this type.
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

import com.fendefen.formation.R;
import com.fendefen.formation.classes.customViews.CustomButton;
import com.fendefen.formation.controls.data.ConditionalRowData;
import com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor;

public abstract class MultiSelectGroupRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView dataTextView;

  @NonNull
  public final CustomButton dialogButton;

  @NonNull
  public final TextView requiredImg;

  @NonNull
  public final TextView selectedTextView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tooltip;

  /**
   * Holds the last value given to setData; the getter returns it unchanged, null included.
   */
  @Bindable
  protected ConditionalRowData mData;

  /**
   * Holds the last value given to setStructure; the getter returns it unchanged, null included.
   */
  @Bindable
  protected SelectRowConstructor mStructure;

  /**
   * Called by subclasses once the views are located. _localFieldCount is the number of observable
   * slots the subclass may register.
   */
  protected MultiSelectGroupRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dataTextView, CustomButton dialogButton, TextView requiredImg,
      TextView selectedTextView, TextView title, TextView tooltip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dataTextView = dataTextView;
    this.dialogButton = dialogButton;
    this.requiredImg = requiredImg;
    this.selectedTextView = selectedTextView;
    this.title = title;
    this.tooltip = tooltip;
  }

  public abstract void setData(@Nullable ConditionalRowData data);

  public ConditionalRowData getData() {
    return mData;
  }

  public abstract void setStructure(@Nullable SelectRowConstructor structure);

  public SelectRowConstructor getStructure() {
    return mStructure;
  }

  @NonNull
  public static MultiSelectGroupRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MultiSelectGroupRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only supplies layout parameters and the caller adds the
    // view itself.
    return (MultiSelectGroupRowBinding)ViewDataBinding.<MultiSelectGroupRowBinding>inflateInternal(inflater, R.layout.multi_select_group_row, root, attachToRoot, component);
  }

  @NonNull
  public static MultiSelectGroupRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MultiSelectGroupRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root gets no parent layout parameters until the caller adds
    // it somewhere.
    return (MultiSelectGroupRowBinding)ViewDataBinding.<MultiSelectGroupRowBinding>inflateInternal(inflater, R.layout.multi_select_group_row, null, false, component);
  }

  public static MultiSelectGroupRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MultiSelectGroupRowBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding over an already inflated view of this layout instead of inflating a new
    // one.
    return (MultiSelectGroupRowBinding)bind(component, view, R.layout.multi_select_group_row);
  }
}
