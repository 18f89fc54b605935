/*
 * Declares the binding type for the image_cell layout, whose only view is a MyImageView. It holds
 * two bindable variables: mGridValue, whose value the image view shows and writes back, and
 * mGridItem, whose read-only flag decides whether the view is enabled. Concrete subclasses
 * implement both setters. The inflate and bind helpers all go through ViewDataBinding with
 * R.layout.image_cell, and the short forms supply DataBindingUtil's default component.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.GridItem;
import com.fendefen.formation.controls.data.misc.GridValue;
import com.fendefen.formation.controls.ui.media.MyImageView;

public abstract class ImageCellBinding extends ViewDataBinding {
  @NonNull
  public final MyImageView myImageView;

  /**
   * Read by the subclass both to show the image source and to receive the source written back from
   * the view; null until setGridValue is called.
   */
  @Bindable
  protected GridValue mGridValue;

  /**
   * Supplies the read-only flag that the subclass turns into the view's enabled state.
   */
  @Bindable
  protected GridItem mGridItem;

  /**
   * myImageView is the layout's root and only bound view, passed in by the subclass after mapping.
   */
  protected ImageCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MyImageView myImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.myImageView = myImageView;
  }

  public abstract void setGridValue(@Nullable GridValue gridValue);

  @Nullable
  public GridValue getGridValue() {
    return mGridValue;
  }

  public abstract void setGridItem(@Nullable GridItem gridItem);

  @Nullable
  public GridItem getGridItem() {
    return mGridItem;
  }

  @NonNull
  public static ImageCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the cell is not added to
    // it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ImageCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ImageCellBinding>inflateInternal(inflater, R.layout.image_cell, root, attachToRoot, component);
  }

  @NonNull
  public static ImageCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ImageCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the cell is inflated without a container's layout parameters.
    return ViewDataBinding.<ImageCellBinding>inflateInternal(inflater, R.layout.image_cell, null, false, component);
  }

  @NonNull
  public static ImageCellBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ImageCellBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from image_cell for the cast to hold; its existing views
    // are mapped without a new inflate.
    return (ImageCellBinding)bind(component, view, R.layout.image_cell);
  }
}
