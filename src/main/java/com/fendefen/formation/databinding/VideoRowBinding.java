/*
 * Declares the bound views and the two bindable inputs of the video row layout, and offers
 * factories that either inflate R.layout.video_row or wrap an already inflated view. Subclasses
 * implement setData and setStructure to store these inputs and schedule a rebind; the getters here
 * return whatever was last stored.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.controls.data.SingleMediaData;
import com.fendefen.formation.controls.ui.media.MyImageView;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public abstract class VideoRowBinding extends ViewDataBinding {
  @NonNull
  public final ImageView expandCollapseVideo;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tooltip;

  @NonNull
  public final ImageView videoErrorImage;

  @NonNull
  public final MyImageView videoImageView;

  @NonNull
  public final LinearLayout videoLayout;

  /**
   * Null until a subclass's setData stores a value.
   */
  @Bindable
  protected SingleMediaData mData;

  @Bindable
  protected RowConstructor mStructure;

  /**
   * Each view field is assigned once, from the slot the subclass mapped. _localFieldCount is the
   * number of observed inputs the subclass tracks; the video row implementations pass 1, for the
   * structure.
   */
  protected VideoRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView expandCollapseVideo, TextView title, TextView tooltip, ImageView videoErrorImage,
      MyImageView videoImageView, LinearLayout videoLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.expandCollapseVideo = expandCollapseVideo;
    this.title = title;
    this.tooltip = tooltip;
    this.videoErrorImage = videoErrorImage;
    this.videoImageView = videoImageView;
    this.videoLayout = videoLayout;
  }

  public abstract void setData(@Nullable SingleMediaData data);

  @Nullable
  public SingleMediaData getData() {
    return mData;
  }

  public abstract void setStructure(@Nullable RowConstructor structure);

  @Nullable
  public RowConstructor getStructure() {
    return mStructure;
  }

  /**
   * Uses the default DataBindingComponent. root supplies the layout parameters, and with
   * attachToRoot true the new row is added to it.
   */
  @NonNull
  public static VideoRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoRowBinding>inflateInternal(inflater, R.layout.video_row, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach the row, so no parent supplies its layout
   * parameters.
   */
  @NonNull
  public static VideoRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<VideoRowBinding>inflateInternal(inflater, R.layout.video_row, null, false, component);
  }

  /**
   * Wraps a view already inflated from R.layout.video_row, using the default component.
   */
  public static VideoRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (VideoRowBinding)bind(component, view, R.layout.video_row);
  }
}
