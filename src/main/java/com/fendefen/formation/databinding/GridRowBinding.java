/*
 * Holds typed references to the ten views of the grid_row layout, plus two bindable values: a
 * GridRowData and a GridRowConstructor. It also offers static factories that inflate grid_row or
 * wrap an inflated view. Callers set the values through the abstract setData and setStructure. In
 * GridRowBindingImpl, which implements them, only the structure drives view state, while the data
 * is just stored. Each getter returns the last value given to its setter, or null before any call.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.fendefen.formation.classes.customViews.CustomScrollViewNoFling;
import com.fendefen.formation.controls.data.GridRowData;
import com.fendefen.formation.controls.ui.uiConstructors.GridRowConstructor;

public abstract class GridRowBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout addRow;

  @NonNull
  public final CustomButton addRowButton;

  @NonNull
  public final ImageView expandCollapseImage;

  @NonNull
  public final CustomButton findButton;

  @NonNull
  public final TableLayout gridTableLayout;

  @NonNull
  public final CustomScrollViewNoFling horizontalScrollView;

  @NonNull
  public final EditText rowTitleEditText;

  @NonNull
  public final CustomButton searchRowButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tooltip;

  @Bindable
  protected GridRowData mData;

  /**
   * GridRowBindingImpl.executeBindings reads this to set the title and tooltip text, the enabled
   * state of the table and title field, and the add-row button's visibility.
   */
  @Bindable
  protected GridRowConstructor mStructure;

  /**
   * Arguments are in alphabetical field order and must line up with the casts in
   * GridRowBindingImpl's constructor.
   */
  protected GridRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout addRow, CustomButton addRowButton, ImageView expandCollapseImage,
      CustomButton findButton, TableLayout gridTableLayout,
      CustomScrollViewNoFling horizontalScrollView, EditText rowTitleEditText,
      CustomButton searchRowButton, TextView title, TextView tooltip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addRow = addRow;
    this.addRowButton = addRowButton;
    this.expandCollapseImage = expandCollapseImage;
    this.findButton = findButton;
    this.gridTableLayout = gridTableLayout;
    this.horizontalScrollView = horizontalScrollView;
    this.rowTitleEditText = rowTitleEditText;
    this.searchRowButton = searchRowButton;
    this.title = title;
    this.tooltip = tooltip;
  }

  /**
   * In GridRowBindingImpl this only stores the value in mData and does not trigger a rebind.
   */
  public abstract void setData(@Nullable GridRowData data);

  @Nullable
  public GridRowData getData() {
    return mData;
  }

  /**
   * In GridRowBindingImpl this stores the value in mStructure, listens to it for changes, and
   * schedules a rebind so the views reflect it.
   */
  public abstract void setStructure(@Nullable GridRowConstructor structure);

  @Nullable
  public GridRowConstructor getStructure() {
    return mStructure;
  }

  @NonNull
  public static GridRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GridRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The returned binding is the subclass chosen for R.layout.grid_row; its views are already
    // mapped, but values appear only after the first executeBindings.
    return ViewDataBinding.<GridRowBinding>inflateInternal(inflater, R.layout.grid_row, root, attachToRoot, component);
  }

  @NonNull
  public static GridRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GridRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the caller must add the returned root view
    // somewhere.
    return ViewDataBinding.<GridRowBinding>inflateInternal(inflater, R.layout.grid_row, null, false, component);
  }

  @NonNull
  public static GridRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GridRowBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view as a grid_row binding; the cast narrows the general result to this
    // type.
    return (GridRowBinding)bind(component, view, R.layout.grid_row);
  }
}
