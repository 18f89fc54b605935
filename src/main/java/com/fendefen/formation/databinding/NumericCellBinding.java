/*
 * Declares the single edit field of a numeric grid cell layout and two bindable inputs, a
 * GridValue and a GridItem, whose setters concrete subclasses supply. The static factories inflate
 * R.layout.numeric_cell or attach to an existing view of it. They use the default
 * DataBindingComponent unless one is passed to the deprecated overloads.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.GridItem;
import com.fendefen.formation.controls.data.misc.GridValue;

public abstract class NumericCellBinding extends ViewDataBinding {
  @NonNull
  public final EditText rowEditText;

  /**
   * Holds the last value given to setGridValue; the getter returns it unchanged, or null if
   * nothing was set.
   */
  @Bindable
  protected GridValue mGridValue;

  /**
   * Holds the last value given to setGridItem; the getter returns it unchanged, or null if nothing
   * was set.
   */
  @Bindable
  protected GridItem mGridItem;

  /**
   * Subclasses pass the located edit text and the number of observable slots they will register.
   */
  protected NumericCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText rowEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rowEditText = rowEditText;
  }

  public abstract void setGridValue(@Nullable GridValue gridValue);

  public GridValue getGridValue() {
    return mGridValue;
  }

  public abstract void setGridItem(@Nullable GridItem gridItem);

  public GridItem getGridItem() {
    return mGridItem;
  }

  @NonNull
  public static NumericCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NumericCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only supplies layout parameters and the caller adds the
    // view.
    return (NumericCellBinding)ViewDataBinding.<NumericCellBinding>inflateInternal(inflater, R.layout.numeric_cell, root, attachToRoot, component);
  }

  @NonNull
  public static NumericCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NumericCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no parent layout parameters apply until the caller attaches
    // the view.
    return (NumericCellBinding)ViewDataBinding.<NumericCellBinding>inflateInternal(inflater, R.layout.numeric_cell, null, false, component);
  }

  public static NumericCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NumericCellBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated view of this layout rather than inflating a new one.
    return (NumericCellBinding)bind(component, view, R.layout.numeric_cell);
  }
}
