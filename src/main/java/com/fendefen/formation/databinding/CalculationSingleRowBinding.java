/*
 * Declares the abstract binding for the calculation_single_row layout: public fields for its four
 * views, four bindable variables kept in protected fields, and static inflate and bind entry
 * points built on ViewDataBinding helpers. The setters are abstract, so each concrete subclass
 * decides how a new value marks views dirty; the getters return the stored fields.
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
import com.fendefen.formation.controls.data.ArrayRowData;

public abstract class CalculationSingleRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView answerTextView;

  @NonNull
  public final EditText field1EditText;

  @NonNull
  public final EditText field2EditText;

  @NonNull
  public final TextView rowHeaderTextView;

  @Bindable
  protected ArrayRowData mData;

  @Bindable
  protected String mRowHeader;

  /**
   * Position in data.getValues() that the concrete bindings show in the first field; an int field,
   * so it reads 0 until set.
   */
  @Bindable
  protected int mFirstIndex;

  /**
   * Position in data.getValues() shown in the second field, 0 until set.
   */
  @Bindable
  protected int mSecondIndex;

  /**
   * _localFieldCount tells ViewDataBinding how many observer slots to allocate; the view
   * references are passed in from the subclass's mapped bindings array.
   */
  protected CalculationSingleRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView answerTextView, EditText field1EditText, EditText field2EditText,
      TextView rowHeaderTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.answerTextView = answerTextView;
    this.field1EditText = field1EditText;
    this.field2EditText = field2EditText;
    this.rowHeaderTextView = rowHeaderTextView;
  }

  public abstract void setData(@Nullable ArrayRowData Data);

  @Nullable
  public ArrayRowData getData() {
    return mData;
  }

  public abstract void setRowHeader(@Nullable String RowHeader);

  @Nullable
  public String getRowHeader() {
    return mRowHeader;
  }

  public abstract void setFirstIndex(int FirstIndex);

  public int getFirstIndex() {
    return mFirstIndex;
  }

  public abstract void setSecondIndex(int SecondIndex);

  public int getSecondIndex() {
    return mSecondIndex;
  }

  /**
   * Uses the default binding component; with attachToRoot false, root only supplies layout
   * parameters and the row is not added to it.
   */
  @NonNull
  public static CalculationSingleRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CalculationSingleRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<CalculationSingleRowBinding>inflateInternal(inflater, R.layout.calculation_single_row, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static CalculationSingleRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CalculationSingleRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and without attaching, so the returned root gets no layout
    // parameters from a parent.
    return ViewDataBinding.<CalculationSingleRowBinding>inflateInternal(inflater, R.layout.calculation_single_row, null, false, bindingComponent);
  }

  /**
   * Wraps a view that was already inflated from calculation_single_row, using the default binding
   * component.
   */
  public static CalculationSingleRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CalculationSingleRowBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (CalculationSingleRowBinding)bind(bindingComponent, view, R.layout.calculation_single_row);
  }
}
