/*
 * Holds the TextView of the label_row layout and the LinearLayout around it, plus one bindable
 * value, structure. The static methods pass label_row to ViewDataBinding to inflate or bind, and
 * that creates the subclass. The subclass implements setStructure and writes the value into the
 * views, while getStructure reads mStructure back.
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
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public abstract class LabelRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView labelTextView;

  @NonNull
  public final LinearLayout labelView;

  /**
   * Null until the subclass setter writes it. getStructure returns it unchanged.
   */
  @Bindable
  protected RowConstructor mStructure;

  protected LabelRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView labelTextView, LinearLayout labelView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelTextView = labelTextView;
    this.labelView = labelView;
  }

  /**
   * Abstract. getStructure reads mStructure, so it sees a value only if the implementation stores
   * it there.
   */
  public abstract void setStructure(@Nullable RowConstructor structure);

  @Nullable
  public RowConstructor getStructure() {
    return mStructure;
  }

  @NonNull
  public static LabelRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LabelRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null, and with attachToRoot false the returned root is left detached.
    return ViewDataBinding.<LabelRowBinding>inflateInternal(inflater, R.layout.label_row, root, attachToRoot, component);
  }

  @NonNull
  public static LabelRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LabelRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller places the returned root view.
    return ViewDataBinding.<LabelRowBinding>inflateInternal(inflater, R.layout.label_row, null, false, component);
  }

  public static LabelRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LabelRowBinding bind(@NonNull View view, @Nullable Object component) {
    // Reuses a view already inflated from label_row rather than inflating anew.
    return (LabelRowBinding)bind(component, view, R.layout.label_row);
  }
}
