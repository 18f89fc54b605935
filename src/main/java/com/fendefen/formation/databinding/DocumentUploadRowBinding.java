/*
 * Base binding type for the document_upload_row layout. It holds final references to the seven
 * views the layout exposes and the two bindable inputs, a RowConstructor structure and a
 * SingleMediaData data. It also offers static factories that inflate that layout or bind an
 * existing view of it. Subclasses implement setStructure and setData, while the getters simply
 * return whatever the last setter stored.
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
import com.fendefen.formation.controls.data.SingleMediaData;
import com.fendefen.formation.controls.ui.media.DocumentView;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public abstract class DocumentUploadRowBinding extends ViewDataBinding {
  @NonNull
  public final DocumentView documentView;

  @NonNull
  public final CustomButton downloadButton;

  @NonNull
  public final LinearLayout imageLayout;

  @NonNull
  public final CustomButton insertButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tooltip;

  @NonNull
  public final CustomButton viewButton;

  /**
   * Written by the subclass setters and read by getStructure and the subclasses' executeBindings.
   */
  @Bindable
  protected RowConstructor mStructure;

  @Bindable
  protected SingleMediaData mData;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots the subclass will register.
   */
  protected DocumentUploadRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DocumentView documentView, CustomButton downloadButton, LinearLayout imageLayout,
      CustomButton insertButton, TextView title, TextView tooltip, CustomButton viewButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.documentView = documentView;
    this.downloadButton = downloadButton;
    this.imageLayout = imageLayout;
    this.insertButton = insertButton;
    this.title = title;
    this.tooltip = tooltip;
    this.viewButton = viewButton;
  }

  public abstract void setStructure(@Nullable RowConstructor Structure);

  @Nullable
  public RowConstructor getStructure() {
    return mStructure;
  }

  public abstract void setData(@Nullable SingleMediaData Data);

  @Nullable
  public SingleMediaData getData() {
    return mData;
  }

  @NonNull
  public static DocumentUploadRowBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Passes the default component held by DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DocumentUploadRowBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout with root as parent. attachToRoot decides whether the
    // view is added to root.
    return ViewDataBinding.<DocumentUploadRowBinding>inflateInternal(inflater, R.layout.document_upload_row, root, attachToRoot, component);
  }

  @NonNull
  public static DocumentUploadRowBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DocumentUploadRowBinding inflate(LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the view is not attached to any container.
    return ViewDataBinding.<DocumentUploadRowBinding>inflateInternal(inflater, R.layout.document_upload_row, null, false, component);
  }

  public static DocumentUploadRowBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DocumentUploadRowBinding bind(View view, @Nullable Object component) {
    // Binds using the document_upload_row layout id, so the view must come from that layout.
    return (DocumentUploadRowBinding)bind(component, view, R.layout.document_upload_row);
  }
}
