/*
 * Declares the binding type for date_time_cell. It exposes rowEditText and the GridItem and
 * GridValue variables, and leaves the setters and refresh logic to concrete subclasses. Every
 * static inflate and bind overload passes the date_time_cell resource to the data binding library.
 * Overloads without a component argument pass DataBindingUtil's default component.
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
import com.fendefen.formation.classes.GridItem;
import com.fendefen.formation.controls.data.misc.GridValue;

public abstract class DateTimeCellBinding extends ViewDataBinding {
  @NonNull
  public final TextView rowEditText;

  @Bindable
  protected GridItem mGridItem;

  @Bindable
  protected GridValue mGridValue;

  /**
   * _localFieldCount is the number of observable slots the base class reserves for self-notifying
   * variables.
   */
  protected DateTimeCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView rowEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rowEditText = rowEditText;
  }

  public abstract void setGridItem(@Nullable GridItem gridItem);

  @Nullable
  public GridItem getGridItem() {
    return mGridItem;
  }

  public abstract void setGridValue(@Nullable GridValue gridValue);

  @Nullable
  public GridValue getGridValue() {
    return mGridValue;
  }

  @NonNull
  public static DateTimeCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DateTimeCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates R.layout.date_time_cell, and the library returns the concrete
    // binding class that matches the inflated layout.
    return ViewDataBinding.<DateTimeCellBinding>inflateInternal(inflater, R.layout.date_time_cell, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static DateTimeCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DateTimeCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With no parent and attachToRoot false, the root comes back detached and no parent layout
    // params are applied.
    return ViewDataBinding.<DateTimeCellBinding>inflateInternal(inflater, R.layout.date_time_cell, null, false, bindingComponent);
  }

  public static DateTimeCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DateTimeCellBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Wraps a view already inflated from date_time_cell instead of inflating a new one.
    return (DateTimeCellBinding)bind(bindingComponent, view, R.layout.date_time_cell);
  }
}
