/*
 * Declares the typed view fields and the two bindable inputs (ArrayRowData and
 * CalculatorRowConstructor) for the calculation_full_row layout. It also offers static factories
 * that inflate or bind that layout through ViewDataBinding. Subclasses supply the setters and the
 * update logic.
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
import com.fendefen.formation.controls.data.ArrayRowData;
import com.fendefen.formation.controls.ui.uiConstructors.CalculatorRowConstructor;

public abstract class CalculationFullRowBinding extends ViewDataBinding {
  @NonNull
  public final TableLayout calcTableLayout;

  @NonNull
  public final TextView field1TextView;

  @NonNull
  public final TextView field2TextView;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final TextView resultTextView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tooltip;

  @Bindable
  protected ArrayRowData mData;

  @Bindable
  protected CalculatorRowConstructor mStructure;

  /**
   * Views arrive already cast from the mapped bindings array. _localFieldCount is the number of
   * observed fields the subclass registers.
   */
  protected CalculationFullRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TableLayout calcTableLayout, TextView field1TextView, TextView field2TextView,
      TextView headerTextView, TextView resultTextView, TextView title, TextView tooltip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calcTableLayout = calcTableLayout;
    this.field1TextView = field1TextView;
    this.field2TextView = field2TextView;
    this.headerTextView = headerTextView;
    this.resultTextView = resultTextView;
    this.title = title;
    this.tooltip = tooltip;
  }

  /**
   * Abstract, so the concrete class can mark its dirty bits and request a rebind along with
   * storing the value.
   */
  public abstract void setData(@Nullable ArrayRowData Data);

  @Nullable
  public ArrayRowData getData() {
    return mData;
  }

  public abstract void setStructure(@Nullable CalculatorRowConstructor Structure);

  @Nullable
  public CalculatorRowConstructor getStructure() {
    return mStructure;
  }

  /**
   * Each default-component overload forwards to its overload that takes a component argument. The
   * layout resource is fixed to R.layout.calculation_full_row.
   */
  @NonNull
  public static CalculationFullRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CalculationFullRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows LayoutInflater's meaning: when true, the inflated row is added to root.
    return ViewDataBinding.<CalculationFullRowBinding>inflateInternal(inflater, R.layout.calculation_full_row, root, attachToRoot, component);
  }

  @NonNull
  public static CalculationFullRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CalculationFullRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the row is inflated detached and without a parent's
    // layout params.
    return ViewDataBinding.<CalculationFullRowBinding>inflateInternal(inflater, R.layout.calculation_full_row, null, false, component);
  }

  /**
   * Wraps a view that is already inflated from this layout rather than inflating a new one.
   */
  public static CalculationFullRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CalculationFullRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (CalculationFullRowBinding)bind(component, view, R.layout.calculation_full_row);
  }
}
