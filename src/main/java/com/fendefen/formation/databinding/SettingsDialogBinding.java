/*
 * Declares the view references for the settings dialog layout and the static factories that
 * inflate it or bind an existing view. The constructor only stores the views that a subclass takes
 * from the inflated tree. There are no bindable variables, so nothing here reacts to data. Each
 * inflate and bind overload without a component argument forwards to the overload that takes one,
 * passing DataBindingUtil's default component.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.customViews.CustomButton;

public abstract class SettingsDialogBinding extends ViewDataBinding {
  @NonNull
  public final Spinner autosaveSpinner;

  @NonNull
  public final CustomButton backUpMediaBT;

  @NonNull
  public final TableRow backUpMediaTR;

  @NonNull
  public final TableRow companyNameRow;

  @NonNull
  public final TableRow currencyRow;

  @NonNull
  public final TableRow datatableRow;

  @NonNull
  public final Spinner daySpinner;

  @NonNull
  public final TableRow formsStructureRow;

  @NonNull
  public final TableRow formsTableRow;

  @NonNull
  public final TableRow iconRow;

  @NonNull
  public final TableRow iconRowDivider;

  /**
   * Nullable because SettingsDialogBindingImpl passes null here while
   * SettingsDialogBindingSw600dpImpl passes a view, so callers must check it before use.
   */
  @Nullable
  public final TableRow iconRowDivider2;

  @NonNull
  public final SwitchCompat iconsSwitch;

  @NonNull
  public final Spinner languageSpinner;

  @NonNull
  public final CustomButton mediaExplorerBT;

  @NonNull
  public final TableRow mediaExplorerTR;

  @NonNull
  public final SwitchCompat mediaSwitch;

  @NonNull
  public final TableRow recoverFormsetRow;

  @NonNull
  public final TextView versionTextView;

  /**
   * Views arrive in the same order as the fields. _localFieldCount goes to ViewDataBinding as the
   * number of observable slots, and both subclasses pass 0.
   */
  protected SettingsDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner autosaveSpinner, CustomButton backUpMediaBT, TableRow backUpMediaTR,
      TableRow companyNameRow, TableRow currencyRow, TableRow datatableRow, Spinner daySpinner,
      TableRow formsStructureRow, TableRow formsTableRow, TableRow iconRow, TableRow iconRowDivider,
      TableRow iconRowDivider2, SwitchCompat iconsSwitch, Spinner languageSpinner,
      CustomButton mediaExplorerBT, TableRow mediaExplorerTR, SwitchCompat mediaSwitch,
      TableRow recoverFormsetRow, TextView versionTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autosaveSpinner = autosaveSpinner;
    this.backUpMediaBT = backUpMediaBT;
    this.backUpMediaTR = backUpMediaTR;
    this.companyNameRow = companyNameRow;
    this.currencyRow = currencyRow;
    this.datatableRow = datatableRow;
    this.daySpinner = daySpinner;
    this.formsStructureRow = formsStructureRow;
    this.formsTableRow = formsTableRow;
    this.iconRow = iconRow;
    this.iconRowDivider = iconRowDivider;
    this.iconRowDivider2 = iconRowDivider2;
    this.iconsSwitch = iconsSwitch;
    this.languageSpinner = languageSpinner;
    this.mediaExplorerBT = mediaExplorerBT;
    this.mediaExplorerTR = mediaExplorerTR;
    this.mediaSwitch = mediaSwitch;
    this.recoverFormsetRow = recoverFormsetRow;
    this.versionTextView = versionTextView;
  }

  @NonNull
  public static SettingsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.settings_dialog under root, attaching it only when
    // attachToRoot is true, and returns the binding created for it.
    return ViewDataBinding.<SettingsDialogBinding>inflateInternal(inflater, R.layout.settings_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static SettingsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller places the returned root view
    // itself.
    return ViewDataBinding.<SettingsDialogBinding>inflateInternal(inflater, R.layout.settings_dialog, null, false, component);
  }

  @NonNull
  public static SettingsDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SettingsDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Works on a view already inflated from settings_dialog; the cast assumes the binding created
    // for that view is of this type.
    return (SettingsDialogBinding)bind(component, view, R.layout.settings_dialog);
  }
}
