/*
 * Exposes the buttons, date picker and time picker of the picker dialog layout as final fields set
 * once at construction. It declares no bindable variables, so it serves only as typed access to
 * those views. Every inflate and bind overload funnels into the data binding library with
 * R.layout.picker_dialog, and the short forms supply the default binding component.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public abstract class PickerDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button changeButton;

  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final Button selectButton;

  @NonNull
  public final TimePicker timePicker;

  /**
   * Receives views already found in the inflated hierarchy; _localFieldCount gives the number of
   * observable slots, which is zero here since nothing is observed.
   */
  protected PickerDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelButton, Button changeButton, DatePicker datePicker, Button selectButton,
      TimePicker timePicker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.changeButton = changeButton;
    this.datePicker = datePicker;
    this.selectButton = selectButton;
    this.timePicker = timePicker;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters; with true, the hierarchy is
   * also added to it.
   */
  @NonNull
  public static PickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static PickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PickerDialogBinding>inflateInternal(inflater, R.layout.picker_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static PickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no parent layout parameters and is not attached
    // anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static PickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PickerDialogBinding>inflateInternal(inflater, R.layout.picker_dialog, null, false, component);
  }

  /**
   * Wraps a hierarchy already inflated from picker_dialog instead of inflating a new one.
   */
  @NonNull
  public static PickerDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static PickerDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast throws ClassCastException if the view's layout maps to another binding type.
    return (PickerDialogBinding)bind(component, view, R.layout.picker_dialog);
  }
}
