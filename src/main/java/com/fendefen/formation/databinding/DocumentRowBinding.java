/*
 * Declares what every document row binding shares: references to eight views (text views for
 * description, name, size, title and tooltip, two LinearLayout containers and a CustomButton),
 * plus the bindable RowData and DocumentRowConstructor whose setters subclasses implement. The
 * static inflate and bind methods resolve R.layout.document_row through DataBindingUtil. They use
 * the default component unless one is passed.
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
import com.fendefen.formation.classes.customViews.CustomButton;
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.ui.uiConstructors.DocumentRowConstructor;

public abstract class DocumentRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView size;

  @NonNull
  public final LinearLayout textLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tooltip;

  @NonNull
  public final CustomButton viewButton;

  /**
   * Subclasses read mData and mStructure when binding. The getters return whatever the last setter
   * stored, which is null before any call.
   */
  @Bindable
  protected RowData mData;

  @Bindable
  protected DocumentRowConstructor mStructure;

  /**
   * Only stores view references. The view parameters follow the alphabetical order of the field
   * names, so callers must pass the views in exactly that order.
   */
  protected DocumentRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView description, LinearLayout imageLayout, TextView name, TextView size,
      LinearLayout textLayout, TextView title, TextView tooltip, CustomButton viewButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.imageLayout = imageLayout;
    this.name = name;
    this.size = size;
    this.textLayout = textLayout;
    this.title = title;
    this.tooltip = tooltip;
    this.viewButton = viewButton;
  }

  public abstract void setData(@Nullable RowData data);

  @Nullable
  public RowData getData() {
    return mData;
  }

  public abstract void setStructure(@Nullable DocumentRowConstructor structure);

  @Nullable
  public DocumentRowConstructor getStructure() {
    return mStructure;
  }

  @NonNull
  public static DocumentRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. With attachToRoot true the inflated row is added to
    // root, and the returned value is still this binding.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DocumentRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DocumentRowBinding>inflateInternal(inflater, R.layout.document_row, root, attachToRoot, component);
  }

  @NonNull
  public static DocumentRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DocumentRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the row root gets no layout parameters from a parent until it is
    // added somewhere.
    return ViewDataBinding.<DocumentRowBinding>inflateInternal(inflater, R.layout.document_row, null, false, component);
  }

  @NonNull
  public static DocumentRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DocumentRowBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from document_row and casts the resulting binding to this
    // type.
    return (DocumentRowBinding)bind(component, view, R.layout.document_row);
  }
}
