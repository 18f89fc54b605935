/*
 * Gives typed access to the single CustomListView, lvExp, in the instance_info_fragment layout,
 * which declares no bindable variables. The static inflate and bind methods pass that layout id to
 * ViewDataBinding. ViewDataBinding builds the concrete subclass, which calls the protected
 * constructor with the list view it found in the layout.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.customViews.CustomListView;

public abstract class InstanceInfoFragmentBinding extends ViewDataBinding {
  @NonNull
  public final CustomListView lvExp;

  /**
   * lvExp is the only view kept here, because ViewDataBinding already holds the root view itself.
   */
  protected InstanceInfoFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomListView lvExp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lvExp = lvExp;
  }

  @NonNull
  public static InstanceInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Picks up the default DataBindingComponent from DataBindingUtil. The overloads that take an
    // explicit component are deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InstanceInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<InstanceInfoFragmentBinding>inflateInternal(inflater, R.layout.instance_info_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static InstanceInfoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InstanceInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so the caller places the returned root
    // view.
    return ViewDataBinding.<InstanceInfoFragmentBinding>inflateInternal(inflater, R.layout.instance_info_fragment, null, false, component);
  }

  public static InstanceInfoFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InstanceInfoFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that was already inflated from instance_info_fragment rather than creating a
    // new one.
    return (InstanceInfoFragmentBinding)bind(component, view, R.layout.instance_info_fragment);
  }
}
