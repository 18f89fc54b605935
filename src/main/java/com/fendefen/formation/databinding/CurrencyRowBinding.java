/*
 * Declares the views and bindable values of the currency row layout: a SmallTextViewSpinner
 * dropdown, a currency label, a required marker, the edit text, a title and a tooltip. It also
 * holds a CurrencyRowConstructor structure and CurrencyRowData data. Subclasses implement the two
 * setters, and the getters only return the stored fields. Static factories inflate or bind
 * R.layout.currency_row, and each overload without a component forwards the default component to
 * its deprecated twin.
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
import com.fendefen.formation.classes.customViews.SmallTextViewSpinner;
import com.fendefen.formation.controls.data.CurrencyRowData;
import com.fendefen.formation.controls.ui.uiConstructors.CurrencyRowConstructor;

/**
 * All six view fields are final and set once in the constructor, so they point at the views of the
 * layout this binding was created for.
 */
public abstract class CurrencyRowBinding extends ViewDataBinding {
  @NonNull
  public final SmallTextViewSpinner currencyDropdown;

  @NonNull
  public final TextView currencyTextView;

  @NonNull
  public final TextView requiredImg;

  @NonNull
  public final EditText rowEditText;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tooltip;

  @Bindable
  protected CurrencyRowConstructor mStructure;

  @Bindable
  protected CurrencyRowData mData;

  /**
   * _localFieldCount is the number of observable slots the subclass will use; the view arguments
   * are stored in the order received.
   */
  protected CurrencyRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SmallTextViewSpinner currencyDropdown, TextView currencyTextView, TextView requiredImg,
      EditText rowEditText, TextView title, TextView tooltip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.currencyDropdown = currencyDropdown;
    this.currencyTextView = currencyTextView;
    this.requiredImg = requiredImg;
    this.rowEditText = rowEditText;
    this.title = title;
    this.tooltip = tooltip;
  }

  /**
   * The parameter type fixes what the subclass can observe; the getter below returns whatever was
   * last stored in mStructure.
   */
  public abstract void setStructure(@Nullable CurrencyRowConstructor uiConstructor);

  @Nullable
  public CurrencyRowConstructor getStructure() {
    return this.mStructure;
  }

  public abstract void setData(@Nullable CurrencyRowData controlData);

  @Nullable
  public CurrencyRowData getData() {
    return this.mData;
  }

  public static CurrencyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless one has been set, and the deprecated overload accepts
    // null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CurrencyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates currency_row and returns the binding registered for it; the cast
    // assumes that binding extends this class.
    return (CurrencyRowBinding) ViewDataBinding.inflateInternal(inflater, R.layout.currency_row, root, attachToRoot, component);
  }

  @NonNull
  public static CurrencyRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CurrencyRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the root view is returned unattached.
    return (CurrencyRowBinding) ViewDataBinding.<CurrencyRowBinding>inflateInternal(inflater, R.layout.currency_row, null, false, component);
  }

  public static CurrencyRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CurrencyRowBinding bind(@NonNull View view, @Nullable Object component) {
    // Creates a binding for a view already inflated from a layout, using currency_row's id to pick
    // the binding class.
    return (CurrencyRowBinding)bind(component, view, R.layout.currency_row);
  }
}
