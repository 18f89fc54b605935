/*
 * Declares the view handles and the two bindable inputs for the password row layout, leaving it to
 * a subclass to move those inputs into the views. Every inflate and bind factory routes to the
 * data binding library with R.layout.password_row, so the returned object already holds its four
 * child views in the final fields. A RowConstructor passed to setStructure supplies the label,
 * tooltip, required marker and read-only state. A RowData passed to setData supplies the entered
 * text, and the getters return whatever was last set.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public abstract class PasswordRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView requiredImg;

  @NonNull
  public final EditText rowEditText;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tooltip;

  /**
   * Assigned only through a subclass's setData; getData reads it back, and it is null until the
   * first call.
   */
  @Bindable
  protected RowData mData;

  @Bindable
  protected RowConstructor mStructure;

  /**
   * Receives views already located in the inflated hierarchy; _localFieldCount tells the base
   * class how many observable slots to reserve.
   */
  protected PasswordRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView requiredImg, EditText rowEditText, TextView title, TextView tooltip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.requiredImg = requiredImg;
    this.rowEditText = rowEditText;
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

  /**
   * Uses the default binding component; when attachToRoot is false, root only supplies layout
   * parameters for the new hierarchy.
   */
  @NonNull
  public static PasswordRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static PasswordRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument only shapes the cast of the result; the library picks the concrete binding
    // that belongs to the layout.
    return ViewDataBinding.<PasswordRowBinding>inflateInternal(inflater, R.layout.password_row, root, attachToRoot, component);
  }

  @NonNull
  public static PasswordRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static PasswordRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PasswordRowBinding>inflateInternal(inflater, R.layout.password_row, null, false, component);
  }

  /**
   * Wraps a view already inflated from password_row; the cast throws ClassCastException if the
   * layout yields a different binding type.
   */
  @NonNull
  public static PasswordRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static PasswordRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (PasswordRowBinding)bind(component, view, R.layout.password_row);
  }
}
