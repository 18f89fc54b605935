/*
 * Declares the binding type for date_time_calc_layout. It holds the rowEditText view and the
 * GridValue and GridItem variables, and leaves the setters and refresh logic to concrete
 * subclasses. Every static inflate and bind overload ends in the data binding library with that
 * layout resource. Overloads without a component argument pass DataBindingUtil's default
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

import com.fendefen.formation.R;
import com.fendefen.formation.classes.GridItem;
import com.fendefen.formation.controls.data.misc.GridValue;

public abstract class DateTimeCalcLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView rowEditText;

  @Bindable
  protected GridValue mGridValue;

  @Bindable
  protected GridItem mGridItem;

  /**
   * _localFieldCount tells the base class how many observable slots to reserve for variables that
   * report their own changes.
   */
  protected DateTimeCalcLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView rowEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rowEditText = rowEditText;
  }

  public abstract void setGridValue(@Nullable GridValue gridValue);

  @Nullable
  public GridValue getGridValue() {
    return mGridValue;
  }

  public abstract void setGridItem(@Nullable GridItem gridItem);

  @Nullable
  public GridItem getGridItem() {
    return mGridItem;
  }

  @NonNull
  public static DateTimeCalcLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the app-wide default binding component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DateTimeCalcLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates R.layout.date_time_calc_layout, and the library picks the concrete
    // binding class that matches the inflated layout.
    return ViewDataBinding.<DateTimeCalcLayoutBinding>inflateInternal(inflater, R.layout.date_time_calc_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static DateTimeCalcLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DateTimeCalcLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // A null parent with attachToRoot false returns a detached root, so no parent layout params
    // are applied.
    return ViewDataBinding.<DateTimeCalcLayoutBinding>inflateInternal(inflater, R.layout.date_time_calc_layout, null, false, bindingComponent);
  }

  public static DateTimeCalcLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DateTimeCalcLayoutBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Wraps a view already inflated from date_time_calc_layout instead of inflating a new one.
    return (DateTimeCalcLayoutBinding)bind(bindingComponent, view, R.layout.date_time_calc_layout);
  }
}
