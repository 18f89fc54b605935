/*
 * Exposes the views of the lookup_dropdown_cell layout, which are three info TextViews, infoLayout
 * and a TextViewSpinner, along with two bindable values, gridValue and gridItem. The static
 * inflate and bind methods give that layout id to ViewDataBinding, which builds the subclass and
 * passes the views to the protected constructor. The subclass implements both setters, and the
 * getters read the protected fields back.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.GridItem;
import com.fendefen.formation.classes.customViews.TextViewSpinner;
import com.fendefen.formation.controls.data.misc.GridValue;

public abstract class LookupDropdownCellBinding extends ViewDataBinding {
  @NonNull
  public final TextView info1TextView;

  @NonNull
  public final TextView info2TextView;

  @NonNull
  public final TextView info3TextView;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextViewSpinner rowTextViewSpinner;

  /**
   * Returned by getGridValue as it stands, and null until a subclass writes it.
   */
  @Bindable
  protected GridValue mGridValue;

  /**
   * Returned by getGridItem as it stands, and null until a subclass writes it.
   */
  @Bindable
  protected GridItem mGridItem;

  /**
   * Parameters follow the field order. _localFieldCount goes to ViewDataBinding and sizes its
   * table of observed fields.
   */
  protected LookupDropdownCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView info1TextView, TextView info2TextView, TextView info3TextView,
      LinearLayout infoLayout, TextViewSpinner rowTextViewSpinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.info1TextView = info1TextView;
    this.info2TextView = info2TextView;
    this.info3TextView = info3TextView;
    this.infoLayout = infoLayout;
    this.rowTextViewSpinner = rowTextViewSpinner;
  }

  /**
   * Abstract. getGridValue reads only mGridValue, so a setter that does not store there leaves the
   * getter at its old value.
   */
  public abstract void setGridValue(@Nullable GridValue gridValue);

  @Nullable
  public GridValue getGridValue() {
    return mGridValue;
  }

  /**
   * Abstract. getGridItem sees the value only if the implementation writes mGridItem.
   */
  public abstract void setGridItem(@Nullable GridItem gridItem);

  @Nullable
  public GridItem getGridItem() {
    return mGridItem;
  }

  @NonNull
  public static LookupDropdownCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent from DataBindingUtil. The explicit-component overloads
    // are deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LookupDropdownCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LookupDropdownCellBinding>inflateInternal(inflater, R.layout.lookup_dropdown_cell, root, attachToRoot, component);
  }

  @NonNull
  public static LookupDropdownCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LookupDropdownCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the caller adds the returned root to a
    // container.
    return ViewDataBinding.<LookupDropdownCellBinding>inflateInternal(inflater, R.layout.lookup_dropdown_cell, null, false, component);
  }

  public static LookupDropdownCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LookupDropdownCellBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from lookup_dropdown_cell instead of inflating a new one.
    return (LookupDropdownCellBinding)bind(component, view, R.layout.lookup_dropdown_cell);
  }
}
