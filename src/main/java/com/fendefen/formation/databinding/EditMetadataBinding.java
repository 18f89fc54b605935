/*
 * Gives typed access to the two views of the edit_metadata layout, a CustomListView and a
 * LinearLayout, and creates the binding either by inflating that layout or by binding an already
 * inflated view. Every inflate and bind overload ends in a ViewDataBinding helper called with
 * R.layout.edit_metadata. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The class declares no bindable variables.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.customViews.CustomListView;

public abstract class EditMetadataBinding extends ViewDataBinding {
  @NonNull
  public final CustomListView metadataList;

  @NonNull
  public final LinearLayout noMetadataLabel;

  /**
   * Receives views the subclass has already located. _localFieldCount is the number of observable
   * slots that subclass tracks.
   */
  protected EditMetadataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomListView metadataList, LinearLayout noMetadataLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.metadataList = metadataList;
    this.noMetadataLabel = noMetadataLabel;
  }

  @NonNull
  public static EditMetadataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the component registered through DataBindingUtil, so callers that have no
    // DataBindingComponent of their own can still inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditMetadataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EditMetadataBinding>inflateInternal(inflater, R.layout.edit_metadata, root, attachToRoot, component);
  }

  @NonNull
  public static EditMetadataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditMetadataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root is returned detached and takes
    // no layout params from a container.
    return ViewDataBinding.<EditMetadataBinding>inflateInternal(inflater, R.layout.edit_metadata, null, false, component);
  }

  public static EditMetadataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditMetadataBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view tree that was inflated from edit_metadata. The cast relies on the
    // helper returning this binding type for that layout id.
    return (EditMetadataBinding)bind(component, view, R.layout.edit_metadata);
  }
}
