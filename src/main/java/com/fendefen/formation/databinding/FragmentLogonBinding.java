/*
 * Holds typed references to the nine views of the fragment_logon layout and offers static
 * factories that either inflate that layout or wrap an already inflated view. Every factory ends
 * in ViewDataBinding.inflateInternal or bind with R.layout.fragment_logon.
 * FragmentLogonBindingImpl and FragmentLogonBindingSw600dpImpl extend this class and pass the
 * views they find by id into the protected constructor, which sets each final field once. The
 * overloads without a component argument supply DataBindingUtil.getDefaultComponent().
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fendefen.formation.R;
import com.fendefen.formation.classes.customViews.CustomButton;

public abstract class FragmentLogonBinding extends ViewDataBinding {
  @NonNull
  public final CustomButton loginButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextInputLayout passwordEditLayout;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final TextView softwareTextView;

  @NonNull
  public final CustomButton textViewPass;

  @NonNull
  public final TextInputLayout usernameEditLayout;

  @NonNull
  public final TextInputEditText usernameEditText;

  /**
   * Arguments follow alphabetical field order. FragmentLogonBindingImpl and
   * FragmentLogonBindingSw600dpImpl cast their binding array entries into these positions, so any
   * reordering here needs the same change in both.
   */
  protected FragmentLogonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomButton loginButton, ImageView logo, TextInputLayout passwordEditLayout,
      TextInputEditText passwordEditText, RelativeLayout relativeLayout,
      TextView softwareTextView, CustomButton textViewPass, TextInputLayout usernameEditLayout,
      TextInputEditText usernameEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginButton = loginButton;
    this.logo = logo;
    this.passwordEditLayout = passwordEditLayout;
    this.passwordEditText = passwordEditText;
    this.relativeLayout = relativeLayout;
    this.softwareTextView = softwareTextView;
    this.textViewPass = textViewPass;
    this.usernameEditLayout = usernameEditLayout;
    this.usernameEditText = usernameEditText;
  }

  /**
   * Following LayoutInflater, attachToRoot true adds the inflated tree to root. With false, root
   * only supplies layout parameters.
   */
  @NonNull
  public static FragmentLogonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLogonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLogonBinding>inflateInternal(inflater, R.layout.fragment_logon, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLogonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLogonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a parent itself.
    return ViewDataBinding.<FragmentLogonBinding>inflateInternal(inflater, R.layout.fragment_logon, null, false, component);
  }

  @NonNull
  public static FragmentLogonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLogonBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds the existing view as a fragment_logon layout; the cast narrows the general binding
    // result to this type.
    return (FragmentLogonBinding)bind(component, view, R.layout.fragment_logon);
  }
}
