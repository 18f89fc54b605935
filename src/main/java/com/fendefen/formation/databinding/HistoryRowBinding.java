/*
 * Declares the binding type for the history_row layout. It exposes the table and title views and a
 * bindable structure, and leaves setStructure to a concrete subclass that updates the views. Every
 * inflate and bind helper goes through ViewDataBinding with R.layout.history_row. The forms
 * without a component pass DataBindingUtil's default component.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.controls.ui.uiConstructors.FormHistoryRowConstructor;

public abstract class HistoryRowBinding extends ViewDataBinding {
  @NonNull
  public final TableLayout tableHistory;

  @NonNull
  public final TextView title;

  /**
   * Written by the subclass's setStructure and returned as is by getStructure, so it is null until
   * a structure is bound.
   */
  @Bindable
  protected FormHistoryRowConstructor mStructure;

  /**
   * The subclass passes in the views it found in the inflated layout; _localFieldCount is how many
   * observable fields it may register.
   */
  protected HistoryRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TableLayout tableHistory, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tableHistory = tableHistory;
    this.title = title;
  }

  public abstract void setStructure(@Nullable FormHistoryRowConstructor structure);

  @Nullable
  public FormHistoryRowConstructor getStructure() {
    return mStructure;
  }

  @NonNull
  public static HistoryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, the inflated layout is not added to root, which then only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HistoryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HistoryRowBinding>inflateInternal(inflater, R.layout.history_row, root, attachToRoot, component);
  }

  @NonNull
  public static HistoryRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HistoryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the returned binding's root has no layout parameters from a container.
    return ViewDataBinding.<HistoryRowBinding>inflateInternal(inflater, R.layout.history_row, null, false, component);
  }

  @NonNull
  public static HistoryRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HistoryRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from history_row for the cast to hold; bind maps its existing views
    // without inflating anything.
    return (HistoryRowBinding)bind(component, view, R.layout.history_row);
  }
}
