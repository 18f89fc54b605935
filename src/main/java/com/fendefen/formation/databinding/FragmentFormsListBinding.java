/*
 * Exposes the twelve views of the fragment_forms_list layout as final fields, among them a search
 * EditText, a filter Spinner, a SwitchCompat, a SwipeRefreshLayout, a ListView and three record
 * TextViews. It holds no bindable variables. Its only job is to create the binding, either by
 * inflating the layout or by binding an existing view. Every overload reaches a ViewDataBinding
 * helper called with R.layout.fragment_forms_list. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendefen.formation.R;

public abstract class FragmentFormsListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout background;

  @NonNull
  public final Spinner filterSpinner;

  @NonNull
  public final TextView formRecordTextView;

  @NonNull
  public final ListView formsListView;

  @NonNull
  public final EditText searchFormsEditText;

  @NonNull
  public final SwitchCompat showMetaData;

  @NonNull
  public final TextView submittedRecordTextView;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final TextView syncedRecordTextView;

  @NonNull
  public final TableLayout tabDevice;

  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TableRow tableRowFormsListFrag;

  /**
   * Receives the views the subclass located, in the order of the parameter list. The subclass
   * decides which array slot each view comes from, and _localFieldCount gives its number of
   * observable slots.
   */
  protected FragmentFormsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout background, Spinner filterSpinner, TextView formRecordTextView,
      ListView formsListView, EditText searchFormsEditText, SwitchCompat showMetaData,
      TextView submittedRecordTextView, SwipeRefreshLayout swipeLayout,
      TextView syncedRecordTextView, TableLayout tabDevice, FrameLayout tabcontent,
      TableRow tableRowFormsListFrag) {
    super(_bindingComponent, _root, _localFieldCount);
    this.background = background;
    this.filterSpinner = filterSpinner;
    this.formRecordTextView = formRecordTextView;
    this.formsListView = formsListView;
    this.searchFormsEditText = searchFormsEditText;
    this.showMetaData = showMetaData;
    this.submittedRecordTextView = submittedRecordTextView;
    this.swipeLayout = swipeLayout;
    this.syncedRecordTextView = syncedRecordTextView;
    this.tabDevice = tabDevice;
    this.tabcontent = tabcontent;
    this.tableRowFormsListFrag = tableRowFormsListFrag;
  }

  @NonNull
  public static FragmentFormsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent, so the root gets layout params from that container even when
    // attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFormsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated in favour of the overload without a component; this is the path all parent-aware
    // inflation ends in.
    return ViewDataBinding.<FragmentFormsListBinding>inflateInternal(inflater, R.layout.fragment_forms_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFormsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFormsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root comes back detached and without layout params from a
    // container.
    return ViewDataBinding.<FragmentFormsListBinding>inflateInternal(inflater, R.layout.fragment_forms_list, null, false, component);
  }

  public static FragmentFormsListBinding bind(@NonNull View view) {
    // Use this for a view tree already inflated from fragment_forms_list. The fields are then
    // filled from that tree instead of from a new inflation.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFormsListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the helper resolves this layout id to a FragmentFormsListBinding subclass.
    return (FragmentFormsListBinding)bind(component, view, R.layout.fragment_forms_list);
  }
}
