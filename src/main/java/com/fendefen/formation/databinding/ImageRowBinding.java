/*
 * Holds typed references to every view of the image_row layout, together with two bindable values,
 * data and structure, that feed it. Instances come from the static inflate and bind methods, which
 * pass the layout id to ViewDataBinding. The concrete subclass fills the view fields through the
 * protected constructor and implements both setters. Callers use the views directly through the
 * public final fields and read the bound values back through getData and getStructure.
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
import com.fendefen.formation.classes.customViews.CustomButton;
import com.fendefen.formation.controls.data.ImageRowData;
import com.fendefen.formation.controls.ui.media.MyImageView;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public abstract class ImageRowBinding extends ViewDataBinding {
  @NonNull
  public final CustomButton addImageButton;

  @NonNull
  public final ImageView expandCollapseImage;

  @NonNull
  public final ImageView imageErrorImage;

  @NonNull
  public final LinearLayout imageLayout;

  /**
   * The twenty MyImageView fields are separate references rather than a collection, numbered
   * imageView1 to imageView20, so any code that walks them must name each one.
   */
  @NonNull
  public final MyImageView imageView1;

  @NonNull
  public final MyImageView imageView10;

  @NonNull
  public final MyImageView imageView11;

  @NonNull
  public final MyImageView imageView12;

  @NonNull
  public final MyImageView imageView13;

  @NonNull
  public final MyImageView imageView14;

  @NonNull
  public final MyImageView imageView15;

  @NonNull
  public final MyImageView imageView16;

  @NonNull
  public final MyImageView imageView17;

  @NonNull
  public final MyImageView imageView18;

  @NonNull
  public final MyImageView imageView19;

  @NonNull
  public final MyImageView imageView2;

  @NonNull
  public final MyImageView imageView20;

  @NonNull
  public final MyImageView imageView3;

  @NonNull
  public final MyImageView imageView4;

  @NonNull
  public final MyImageView imageView5;

  @NonNull
  public final MyImageView imageView6;

  @NonNull
  public final MyImageView imageView7;

  @NonNull
  public final MyImageView imageView8;

  @NonNull
  public final MyImageView imageView9;

  @NonNull
  public final TextView requiredImg;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tooltip;

  /**
   * Read back by getData as it stands, and null until a subclass writes it.
   */
  @Bindable
  protected ImageRowData mData;

  /**
   * Read back by getStructure as it stands, and null until a subclass writes it.
   */
  @Bindable
  protected RowConstructor mStructure;

  /**
   * Views arrive in parameter order, which sorts the image views as text: imageView1, imageView10
   * to imageView19, imageView2, imageView20, then imageView3 to imageView9. A caller that passes
   * them by number would bind the wrong views. _localFieldCount goes to ViewDataBinding and sizes
   * its table of observed fields.
   */
  protected ImageRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomButton addImageButton, ImageView expandCollapseImage, ImageView imageErrorImage,
      LinearLayout imageLayout, MyImageView imageView1, MyImageView imageView10,
      MyImageView imageView11, MyImageView imageView12, MyImageView imageView13,
      MyImageView imageView14, MyImageView imageView15, MyImageView imageView16,
      MyImageView imageView17, MyImageView imageView18, MyImageView imageView19,
      MyImageView imageView2, MyImageView imageView20, MyImageView imageView3,
      MyImageView imageView4, MyImageView imageView5, MyImageView imageView6,
      MyImageView imageView7, MyImageView imageView8, MyImageView imageView9,
      TextView requiredImg, TextView title, TextView tooltip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addImageButton = addImageButton;
    this.expandCollapseImage = expandCollapseImage;
    this.imageErrorImage = imageErrorImage;
    this.imageLayout = imageLayout;
    this.imageView1 = imageView1;
    this.imageView10 = imageView10;
    this.imageView11 = imageView11;
    this.imageView12 = imageView12;
    this.imageView13 = imageView13;
    this.imageView14 = imageView14;
    this.imageView15 = imageView15;
    this.imageView16 = imageView16;
    this.imageView17 = imageView17;
    this.imageView18 = imageView18;
    this.imageView19 = imageView19;
    this.imageView2 = imageView2;
    this.imageView20 = imageView20;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.imageView9 = imageView9;
    this.requiredImg = requiredImg;
    this.title = title;
    this.tooltip = tooltip;
  }

  /**
   * Abstract. getData returns mData, so it matches this value only if the implementation stores it
   * there.
   */
  public abstract void setData(@Nullable ImageRowData data);

  @Nullable
  public ImageRowData getData() {
    return mData;
  }

  /**
   * Abstract. getStructure reads only mStructure, so it sees the new value only if the
   * implementation writes that field.
   */
  public abstract void setStructure(@Nullable RowConstructor structure);

  @Nullable
  public RowConstructor getStructure() {
    return mStructure;
  }

  /**
   * Uses the default DataBindingComponent held by DataBindingUtil, which may be null when none has
   * been set.
   */
  @NonNull
  public static ImageRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ImageRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a null root, LayoutInflater has no parent, so attachToRoot has nothing to attach to and
    // the returned root stays detached.
    return ViewDataBinding.<ImageRowBinding>inflateInternal(inflater, R.layout.image_row, root, attachToRoot, component);
  }

  @NonNull
  public static ImageRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ImageRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ImageRowBinding>inflateInternal(inflater, R.layout.image_row, null, false, component);
  }

  /**
   * Wraps a view already inflated from image_row instead of inflating a new one, so the view must
   * come from that layout.
   */
  public static ImageRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ImageRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (ImageRowBinding)bind(component, view, R.layout.image_row);
  }
}
