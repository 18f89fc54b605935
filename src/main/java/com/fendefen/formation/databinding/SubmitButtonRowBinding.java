/*
 * Abstract data binding for the submit_button_row layout that holds its button and message view as
 * public fields. Every inflate and bind factory ends in ViewDataBinding.inflateInternal or bind
 * with R.layout.submit_button_row, and a factory called without a component passes
 * DataBindingUtil's default one.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

/**
 * Binding for R.layout.submit_button_row. It has no variables; SubmitButtonRow drives both views.
 */
public abstract class SubmitButtonRowBinding extends ViewDataBinding {
  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView submitMessage;

  /**
   * The concrete subclass finds the views in the layout and passes them in here; this class only
   * keeps them.
   */
  protected SubmitButtonRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button submitButton, TextView submitMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.submitMessage = submitMessage;
  }

  @NonNull
  public static SubmitButtonRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SubmitButtonRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the root only supplies layout parameters, and the caller adds the
    // returned view itself.
    return ViewDataBinding.<SubmitButtonRowBinding>inflateInternal(inflater, R.layout.submit_button_row, root, attachToRoot, component);
  }

  @NonNull
  public static SubmitButtonRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SubmitButtonRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The layout is inflated with no parent and is not attached, so the caller must add the
    // returned root to a view group.
    return ViewDataBinding.<SubmitButtonRowBinding>inflateInternal(inflater, R.layout.submit_button_row, null, false, component);
  }

  @NonNull
  public static SubmitButtonRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SubmitButtonRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated submit_button_row layout.
    return (SubmitButtonRowBinding)bind(component, view, R.layout.submit_button_row);
  }
}
