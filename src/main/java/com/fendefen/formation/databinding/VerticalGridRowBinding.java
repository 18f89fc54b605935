/*
 * Declares the typed view fields and bindable variables for the vertical_grid_row layout, plus
 * static entry points that inflate or bind that layout. The eleven view fields are filled once by
 * the constructor from arguments a subclass passes in. mData and mStructure hold the current
 * variables; they are read through getData and getStructure and replaced through the abstract
 * setters, which a subclass implements to schedule a rebind. Each inflate and bind overload ends
 * in a ViewDataBinding helper with R.layout.vertical_grid_row, using the default
 * DataBindingComponent when none is given.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.customViews.CustomButton;
import com.fendefen.formation.controls.data.GridRowData;
import com.fendefen.formation.controls.ui.uiConstructors.VerticalGridRowConstructor;

/**
 * Which views react to which variables is decided in a subclass such as
 * VerticalGridRowBindingImpl; this type only exposes the views and the variable accessors.
 */
public abstract class VerticalGridRowBinding extends ViewDataBinding {
  @NonNull
  public final CustomButton addRowButton;

  @NonNull
  public final ImageView deleteTab;

  @NonNull
  public final ImageView expandCollapseImage;

  @NonNull
  public final TableLayout gridTableLayout;

  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  @NonNull
  public final LinearLayout newRowLayout;

  @NonNull
  public final EditText rowTitleEditText;

  @NonNull
  public final TextView tabCounter;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tooltip;

  @NonNull
  public final LinearLayout totalRow;

  /**
   * Holds the last value passed to setData, and stays null until one is set.
   */
  @Bindable
  protected GridRowData mData;

  /**
   * Holds the last value passed to setStructure, and stays null until one is set.
   */
  @Bindable
  protected VerticalGridRowConstructor mStructure;

  /**
   * _localFieldCount tells the base class how many observable slots to allocate for
   * updateRegistration in the subclass.
   */
  protected VerticalGridRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomButton addRowButton, ImageView deleteTab, ImageView expandCollapseImage,
      TableLayout gridTableLayout, HorizontalScrollView horizontalScrollView,
      LinearLayout newRowLayout, EditText rowTitleEditText, TextView tabCounter, TextView title,
      TextView tooltip, LinearLayout totalRow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addRowButton = addRowButton;
    this.deleteTab = deleteTab;
    this.expandCollapseImage = expandCollapseImage;
    this.gridTableLayout = gridTableLayout;
    this.horizontalScrollView = horizontalScrollView;
    this.newRowLayout = newRowLayout;
    this.rowTitleEditText = rowTitleEditText;
    this.tabCounter = tabCounter;
    this.title = title;
    this.tooltip = tooltip;
    this.totalRow = totalRow;
  }

  @Nullable
  public GridRowData getData() {
    return mData;
  }

  @Nullable
  public VerticalGridRowConstructor getStructure() {
    return mStructure;
  }

  /**
   * Implementations store the value and schedule a rebind, so views change only when bindings next
   * execute.
   */
  public abstract void setData(@Nullable GridRowData data);

  public abstract void setStructure(@Nullable VerticalGridRowConstructor structure);

  @NonNull
  public static VerticalGridRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller must add the
    // returned view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static VerticalGridRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component arrives as Object and is handed to inflateInternal as it is.
    return ViewDataBinding.<VerticalGridRowBinding>inflateInternal(inflater, R.layout.vertical_grid_row, root, attachToRoot, component);
  }

  @NonNull
  public static VerticalGridRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static VerticalGridRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must place the returned root view
    // itself.
    return ViewDataBinding.<VerticalGridRowBinding>inflateInternal(inflater, R.layout.vertical_grid_row, null, false, component);
  }

  public static VerticalGridRowBinding bind(@NonNull View view) {
    // Expects a view already inflated from vertical_grid_row. The cast in the overload below
    // assumes the returned binding belongs to that layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static VerticalGridRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (VerticalGridRowBinding)bind(component, view, R.layout.vertical_grid_row);
  }
}
