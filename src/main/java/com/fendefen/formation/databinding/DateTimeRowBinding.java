/*
 * Declares what every date-time row binding shares: four public text views (date value, required
 * marker, title, tooltip) and two bindable variables, RowData and RowConstructor, whose setters
 * subclasses supply. The static inflate and bind methods resolve the date_time_row layout through
 * DataBindingUtil and return the binding created for it. When no component is given, they use the
 * default one.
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
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public abstract class DateTimeRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView requiredImg;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tooltip;

  @Bindable
  protected RowData mData;

  @Bindable
  protected RowConstructor mStructure;

  /**
   * Only assigns view references. _localFieldCount tells the base class how many observed objects
   * the subclass tracks.
   */
  protected DateTimeRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dateTextView, TextView requiredImg, TextView title, TextView tooltip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateTextView = dateTextView;
    this.requiredImg = requiredImg;
    this.title = title;
    this.tooltip = tooltip;
  }

  public abstract void setData(@Nullable RowData data);

  @Nullable
  public RowData getData() {
    return mData;
  }

  public abstract void setStructure(@Nullable RowConstructor structure);

  @Nullable
  public RowConstructor getStructure() {
    return mStructure;
  }

  @NonNull
  public static DateTimeRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the app-wide default component so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DateTimeRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DateTimeRowBinding>inflateInternal(inflater, R.layout.date_time_row, root, attachToRoot, component);
  }

  @NonNull
  public static DateTimeRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DateTimeRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the row's root gets no layout parameters
    // until it is added to a parent.
    return ViewDataBinding.<DateTimeRowBinding>inflateInternal(inflater, R.layout.date_time_row, null, false, component);
  }

  @NonNull
  public static DateTimeRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DateTimeRowBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from date_time_row and casts the resulting binding to this
    // type.
    return (DateTimeRowBinding)bind(component, view, R.layout.date_time_row);
  }
}
