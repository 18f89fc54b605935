/*
 * Base binding for the sub-form row layout. It holds five view references and two bindable
 * variables: a RowData value and a RowConstructor description. The setters are abstract, so a
 * subclass decides how a new value is stored and written into the views, while the getters here
 * simply return the protected fields. The static factories inflate R.layout.sub_form_row or bind
 * an existing view, using DataBindingUtil's default component when none is given.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public abstract class SubFormRowBinding extends ViewDataBinding {
  @NonNull
  public final ImageView expandCollapseSubform;

  @NonNull
  public final ImageView iconSubform;

  @NonNull
  public final TableLayout mainTableLayout;

  @NonNull
  public final TableRow subFormHeaderRow;

  @NonNull
  public final TextView subFormTextView;

  @Bindable
  protected RowData mData;

  @Bindable
  protected RowConstructor mStructure;

  /**
   * Views are stored as given, and _localFieldCount goes to ViewDataBinding as the number of
   * observable slots a subclass may register.
   */
  protected SubFormRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView expandCollapseSubform, ImageView iconSubform, TableLayout mainTableLayout,
      TableRow subFormHeaderRow, TextView subFormTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.expandCollapseSubform = expandCollapseSubform;
    this.iconSubform = iconSubform;
    this.mainTableLayout = mainTableLayout;
    this.subFormHeaderRow = subFormHeaderRow;
    this.subFormTextView = subFormTextView;
  }

  /**
   * Implemented by a subclass, and null is allowed; the same holds for setStructure.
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
  public static SubFormRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SubFormRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.sub_form_row under root, attaching it only when attachToRoot is true.
    return ViewDataBinding.<SubFormRowBinding>inflateInternal(inflater, R.layout.sub_form_row, root, attachToRoot, component);
  }

  @NonNull
  public static SubFormRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SubFormRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the caller adds the returned root view.
    return ViewDataBinding.<SubFormRowBinding>inflateInternal(inflater, R.layout.sub_form_row, null, false, component);
  }

  @NonNull
  public static SubFormRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SubFormRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from sub_form_row.
    return (SubFormRowBinding)bind(component, view, R.layout.sub_form_row);
  }
}
