/*
 * Abstract binding for text_area_row that holds the eight views found in the layout as public
 * fields, together with the two bindable variables. setData and setStructure are left to the
 * concrete layout classes, which store the value and schedule a rebind; the getters return what
 * was stored, or null before it is set. Every factory goes through ViewDataBinding with
 * R.layout.text_area_row, and a factory called without a component uses DataBindingUtil's default
 * one.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.ui.uiConstructors.DisplayTextRowConstructor;

/**
 * Base binding for text_area_row with two variables, data (RowData) and structure
 * (DisplayTextRowConstructor). The layout variants write the views.
 */
public abstract class TextAreaRowBinding extends ViewDataBinding {
  /**
   * TextAreaRow enables this box only for rows that are not read-only, and writes its checked
   * state to the row data as "true" or "false".
   */
  @NonNull
  public final CheckBox acknowledgeCheckBox;

  @NonNull
  public final LinearLayout acknowledgeLinearLayout;

  @NonNull
  public final ImageView imageErrorImage;

  @NonNull
  public final TextView requiredImg;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tooltip;

  @NonNull
  public final WebView webView;

  @NonNull
  public final WebView webViewValue;

  @Bindable
  protected RowData mData;

  @Bindable
  protected DisplayTextRowConstructor mStructure;

  /**
   * The views come in alphabetical order of their field names.
   */
  protected TextAreaRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox acknowledgeCheckBox, LinearLayout acknowledgeLinearLayout, ImageView imageErrorImage,
      TextView requiredImg, TextView title, TextView tooltip, WebView webView,
      WebView webViewValue) {
    // _localFieldCount is the number of observable objects the concrete binding watches; the base
    // class keeps one listener slot for each.
    super(_bindingComponent, _root, _localFieldCount);
    this.acknowledgeCheckBox = acknowledgeCheckBox;
    this.acknowledgeLinearLayout = acknowledgeLinearLayout;
    this.imageErrorImage = imageErrorImage;
    this.requiredImg = requiredImg;
    this.title = title;
    this.tooltip = tooltip;
    this.webView = webView;
    this.webViewValue = webViewValue;
  }

  public abstract void setData(@Nullable RowData data);

  @Nullable
  public RowData getData() {
    // Null until setData has been called on the concrete binding.
    return mData;
  }

  public abstract void setStructure(@Nullable DisplayTextRowConstructor structure);

  @Nullable
  public DisplayTextRowConstructor getStructure() {
    return mStructure;
  }

  @NonNull
  public static TextAreaRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TextAreaRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<TextAreaRowBinding>inflateInternal(inflater, R.layout.text_area_row, root, attachToRoot, component);
  }

  @NonNull
  public static TextAreaRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TextAreaRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached, so the caller places the returned root itself.
    return ViewDataBinding.<TextAreaRowBinding>inflateInternal(inflater, R.layout.text_area_row, null, false, component);
  }

  @NonNull
  public static TextAreaRowBinding bind(@NonNull View view) {
    // Uses the app-wide default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TextAreaRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated text_area_row layout.
    return (TextAreaRowBinding)bind(component, view, R.layout.text_area_row);
  }
}
