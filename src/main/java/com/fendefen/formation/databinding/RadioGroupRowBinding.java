/*
 * Holds the views of the radio group row layout, including a horizontally scrolling radio group
 * and an error image. It also holds two bindable inputs, a SelectionRowData and a RowConstructor.
 * Subclasses supply setData and setStructure, which store the inputs and refresh the views.
 * getData and getStructure return whatever was last stored, or null before any call. Every inflate
 * and bind factory delegates to the data binding library with R.layout.radio_group_row, using the
 * default component when none is given.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.controls.data.SelectionRowData;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public abstract class RadioGroupRowBinding extends ViewDataBinding {
  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  @NonNull
  public final ImageView radioErrorImage;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView requiredImg;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tooltip;

  /**
   * Assigned only through a subclass's setData and returned as is by getData.
   */
  @Bindable
  protected SelectionRowData mData;

  /**
   * Assigned only through a subclass's setStructure; getStructure returns it, or null until the
   * first call.
   */
  @Bindable
  protected RowConstructor mStructure;

  /**
   * The view arguments must line up with the indices a subclass casts from its mapped view array.
   */
  protected RadioGroupRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HorizontalScrollView horizontalScrollView, ImageView radioErrorImage, RadioGroup radioGroup,
      TextView requiredImg, TextView title, TextView tooltip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.horizontalScrollView = horizontalScrollView;
    this.radioErrorImage = radioErrorImage;
    this.radioGroup = radioGroup;
    this.requiredImg = requiredImg;
    this.title = title;
    this.tooltip = tooltip;
  }

  public abstract void setData(@Nullable SelectionRowData data);

  @Nullable
  public SelectionRowData getData() {
    return mData;
  }

  public abstract void setStructure(@Nullable RowConstructor structure);

  @Nullable
  public RowConstructor getStructure() {
    return mStructure;
  }

  /**
   * Uses the default binding component; when attachToRoot is true the new hierarchy is also added
   * to root.
   */
  @NonNull
  public static RadioGroupRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RadioGroupRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument only drives the cast; the library chooses the concrete binding registered
    // for the layout.
    return ViewDataBinding.<RadioGroupRowBinding>inflateInternal(inflater, R.layout.radio_group_row, root, attachToRoot, component);
  }

  /**
   * With no parent, the root view is neither attached nor given parent layout parameters.
   */
  @NonNull
  public static RadioGroupRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RadioGroupRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RadioGroupRowBinding>inflateInternal(inflater, R.layout.radio_group_row, null, false, component);
  }

  /**
   * Binds to a hierarchy already inflated from radio_group_row; the result is cast to this type.
   */
  @NonNull
  public static RadioGroupRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RadioGroupRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (RadioGroupRowBinding)bind(component, view, R.layout.radio_group_row);
  }
}
