/*
 * Declares the typed binding for the audio_row layout. It holds twelve public final view
 * references, set once by the constructor, and two bindable variables, a SingleMediaData and a
 * RowConstructor. setData and setStructure are abstract and left to the concrete binding; the
 * getters here only return the stored fields. Every inflate and bind overload ends in
 * ViewDataBinding with R.layout.audio_row, and the data binding library picks the concrete
 * subclass for the inflated layout.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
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

public abstract class AudioRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView audioCurrentTimeTextView;

  @NonNull
  public final TextView audioDurationTextView;

  @NonNull
  public final ImageView audioErrorImage;

  @NonNull
  public final LinearLayout audioLayout;

  @NonNull
  public final Button audioPlayPauseButton;

  @NonNull
  public final Button audioRecStopButton;

  @NonNull
  public final TextView audioRecordTimeTextView;

  @NonNull
  public final SeekBar audioSeekBar;

  /**
   * Typed as the app's MyImageView, so callers reach its own methods without casting.
   */
  @NonNull
  public final MyImageView downloadImageView;

  @NonNull
  public final ImageView expandCollapseAudio;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tooltip;

  /**
   * Media value of the row; it is null until setData is called.
   */
  @Bindable
  protected SingleMediaData mData;

  /**
   * Row description shared with the other row bindings; it is null until setStructure is called.
   */
  @Bindable
  protected RowConstructor mStructure;

  /**
   * _localFieldCount is the number of observable slots the subclass uses; the twelve views arrive
   * already resolved from the layout.
   */
  protected AudioRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView audioCurrentTimeTextView, TextView audioDurationTextView, ImageView audioErrorImage,
      LinearLayout audioLayout, Button audioPlayPauseButton, Button audioRecStopButton,
      TextView audioRecordTimeTextView, SeekBar audioSeekBar, MyImageView downloadImageView,
      ImageView expandCollapseAudio, TextView title, TextView tooltip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioCurrentTimeTextView = audioCurrentTimeTextView;
    this.audioDurationTextView = audioDurationTextView;
    this.audioErrorImage = audioErrorImage;
    this.audioLayout = audioLayout;
    this.audioPlayPauseButton = audioPlayPauseButton;
    this.audioRecStopButton = audioRecStopButton;
    this.audioRecordTimeTextView = audioRecordTimeTextView;
    this.audioSeekBar = audioSeekBar;
    this.downloadImageView = downloadImageView;
    this.expandCollapseAudio = expandCollapseAudio;
    this.title = title;
    this.tooltip = tooltip;
  }

  /**
   * Implementations store the value and request a rebind rather than updating views immediately.
   */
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

  @NonNull
  public static AudioRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, which stays null unless one was installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static AudioRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows LayoutInflater: when true and root is non-null, the row is added to
    // root.
    return ViewDataBinding.<AudioRowBinding>inflateInternal(inflater, R.layout.audio_row, root, attachToRoot, component);
  }

  @NonNull
  public static AudioRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static AudioRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the row is inflated detached and is not added anywhere.
    return ViewDataBinding.<AudioRowBinding>inflateInternal(inflater, R.layout.audio_row, null, false, component);
  }

  public static AudioRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static AudioRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from audio_row; ViewDataBinding.bind resolves the
    // binding for that layout.
    return (AudioRowBinding)bind(component, view, R.layout.audio_row);
  }
}
