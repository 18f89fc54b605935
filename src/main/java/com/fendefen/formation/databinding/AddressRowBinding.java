/*
 * Declares the typed binding for the address_row layout. It holds eight public final view
 * references, fixed once by the constructor, and two bindable variables: the row's RowData value
 * and its RowConstructor description. Subclasses must implement setData and setStructure, which
 * store the variable and schedule a rebind; the getters here only return the stored field. Every
 * inflate and bind overload ends in ViewDataBinding with R.layout.address_row, and the data
 * binding library decides which concrete subclass is built for the inflated layout.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.customViews.AddressTextViewSpinner;
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public abstract class AddressRowBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar addressProgressBar;

  @NonNull
  public final AddressTextViewSpinner addressSpinner;

  @NonNull
  public final Spinner countrySpinner;

  @NonNull
  public final EditText postcodeEditText;

  @NonNull
  public final TextView requiredImg;

  @NonNull
  public final ImageView searchImageView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tooltip;

  /**
   * Value half of the row. Subclasses read it when binding the spinner text and the title colour;
   * it is null until setData is called.
   */
  @Bindable
  protected RowData mData;

  /**
   * Description half of the row (label, tooltip, required flag, read-only flag); it is null until
   * setStructure is called.
   */
  @Bindable
  protected RowConstructor mStructure;

  /**
   * _localFieldCount is the number of observable slots the subclass registers; the view arguments
   * come from the mapped layout.
   */
  protected AddressRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar addressProgressBar, AddressTextViewSpinner addressSpinner, Spinner countrySpinner,
      EditText postcodeEditText, TextView requiredImg, ImageView searchImageView, TextView title,
      TextView tooltip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressProgressBar = addressProgressBar;
    this.addressSpinner = addressSpinner;
    this.countrySpinner = countrySpinner;
    this.postcodeEditText = postcodeEditText;
    this.requiredImg = requiredImg;
    this.searchImageView = searchImageView;
    this.title = title;
    this.tooltip = tooltip;
  }

  /**
   * Implementations store the value and request a rebind rather than touching the views at once.
   */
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
  public static AddressRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, which stays null unless one was installed through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static AddressRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AddressRowBinding>inflateInternal(inflater, R.layout.address_row, root, attachToRoot, component);
  }

  @NonNull
  public static AddressRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static AddressRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the row is inflated detached, so the root's layout_ attributes get no parent
    // to resolve against.
    return ViewDataBinding.<AddressRowBinding>inflateInternal(inflater, R.layout.address_row, null, false, component);
  }

  public static AddressRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static AddressRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from address_row; ViewDataBinding.bind looks up that
    // layout and builds the matching binding.
    return (AddressRowBinding)bind(component, view, R.layout.address_row);
  }
}
