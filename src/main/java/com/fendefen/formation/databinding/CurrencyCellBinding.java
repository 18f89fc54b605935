/*
 * Declares the two views and two bindable values of the currency cell layout and provides static
 * factories that inflate or bind R.layout.currency_cell. Subclasses implement the setters, while
 * the getters here return the stored fields. Each factory without a component argument forwards to
 * its deprecated overload, passing DataBindingUtil.getDefaultComponent().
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
import com.fendefen.formation.classes.GridItem;
import com.fendefen.formation.controls.data.misc.GridValue;

public abstract class CurrencyCellBinding extends ViewDataBinding {
  @NonNull
  public final TextView currencyTextView;

  @NonNull
  public final EditText rowEditText;

  @Bindable
  protected GridValue mGridValue;

  @Bindable
  protected GridItem mGridItem;

  /**
   * _localFieldCount is the number of observable slots the subclass will register values in.
   */
  protected CurrencyCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView currencyTextView, EditText rowEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.currencyTextView = currencyTextView;
    this.rowEditText = rowEditText;
  }

  public abstract void setGridValue(@Nullable GridValue gridValue);

  @Nullable
  public GridValue getGridValue() {
    return this.mGridValue;
  }

  public abstract void setGridItem(@Nullable GridItem gridItem);

  @Nullable
  public GridItem getGridItem() {
    return this.mGridItem;
  }

  public static CurrencyCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null when none has been set, which the deprecated overload accepts.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CurrencyCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates currency_cell and returns the binding registered for that layout;
    // the cast relies on that binding extending this class.
    return (CurrencyCellBinding) ViewDataBinding.inflateInternal(inflater, R.layout.currency_cell, root, attachToRoot, component);
  }

  @NonNull
  public static CurrencyCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CurrencyCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated root is returned unattached.
    return (CurrencyCellBinding) ViewDataBinding.<CurrencyCellBinding>inflateInternal(inflater, R.layout.currency_cell, null, false, component);
  }

  public static CurrencyCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CurrencyCellBinding bind(@NonNull View view, @Nullable Object component) {
    // Creates the binding for an already inflated view, using the layout id to pick the binding
    // class.
    return (CurrencyCellBinding)bind(component, view, R.layout.currency_cell);
  }
}
