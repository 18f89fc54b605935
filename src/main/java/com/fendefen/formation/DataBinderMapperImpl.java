/*
 * Maps this app's 47 data-bound layouts to their binding classes, and maps binding-variable ids
 * back to their names. The single-view getDataBinder turns an Android layout resource id into a
 * small local number through INTERNAL_LAYOUT_ID_LOOKUP. It then reads the root view's tag to
 * choose between the default and the sw600dp binding class for that layout, and throws when the
 * tag is missing or matches neither. getLayoutId goes the other way, from a tag string to the
 * layout resource id, using InnerLayoutIdLookup; convertBrIdToString reads InnerBrLookup. All
 * tables are static, filled once in static initializers and only read afterwards, and
 * collectDependencies adds one further mapper from the data binding base adapters library.
 */
package com.fendefen.formation;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.databinding.AddressRowBindingImpl;
import com.fendefen.formation.databinding.AddressRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.AudioRowBindingImpl;
import com.fendefen.formation.databinding.AudioRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.CalculationFullRowBindingImpl;
import com.fendefen.formation.databinding.CalculationFullRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.CalculationSingleRowBindingImpl;
import com.fendefen.formation.databinding.CalculationSingleRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.CheckGroupRowBindingImpl;
import com.fendefen.formation.databinding.CheckGroupRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.ConfigTotalLayoutBindingImpl;
import com.fendefen.formation.databinding.ConfigTotalLayoutBindingSw600dpImpl;
import com.fendefen.formation.databinding.CounterRowBindingImpl;
import com.fendefen.formation.databinding.CounterRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.CurrencyCellBindingImpl;
import com.fendefen.formation.databinding.CurrencyCellBindingSw600dpImpl;
import com.fendefen.formation.databinding.CurrencyRowBindingImpl;
import com.fendefen.formation.databinding.CurrencyRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.DatatableSearchMetadataBindingImpl;
import com.fendefen.formation.databinding.DatatableSearchRowBindingImpl;
import com.fendefen.formation.databinding.DatatableSearchRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.DateGroupRowBindingImpl;
import com.fendefen.formation.databinding.DateGroupRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.DateTimeCalcLayoutBindingImpl;
import com.fendefen.formation.databinding.DateTimeCalcLayoutBindingSw600dpImpl;
import com.fendefen.formation.databinding.DateTimeCellBindingImpl;
import com.fendefen.formation.databinding.DateTimeCellBindingSw600dpImpl;
import com.fendefen.formation.databinding.DateTimeRowBindingImpl;
import com.fendefen.formation.databinding.DateTimeRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.DocumentRowBindingImpl;
import com.fendefen.formation.databinding.DocumentRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.DocumentUploadRowBindingImpl;
import com.fendefen.formation.databinding.DocumentUploadRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.EditMetadataBindingImpl;
import com.fendefen.formation.databinding.EditTextRowBindingImpl;
import com.fendefen.formation.databinding.EditTextRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.FragmentFormsListBindingImpl;
import com.fendefen.formation.databinding.FragmentFormsListBindingSw600dpImpl;
import com.fendefen.formation.databinding.FragmentLogonBindingImpl;
import com.fendefen.formation.databinding.FragmentLogonBindingSw600dpImpl;
import com.fendefen.formation.databinding.GridRowBindingImpl;
import com.fendefen.formation.databinding.GridRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.HistoryRowBindingImpl;
import com.fendefen.formation.databinding.HistoryRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.ImageCellBindingImpl;
import com.fendefen.formation.databinding.ImageCellBindingSw600dpImpl;
import com.fendefen.formation.databinding.ImageRowBindingImpl;
import com.fendefen.formation.databinding.ImageRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.InstanceInfoFragmentBindingImpl;
import com.fendefen.formation.databinding.InstanceInfoFragmentBindingSw600dpImpl;
import com.fendefen.formation.databinding.LabelRowBindingImpl;
import com.fendefen.formation.databinding.LabelRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.LookupDropdownCellBindingImpl;
import com.fendefen.formation.databinding.LookupDropdownCellBindingSw600dpImpl;
import com.fendefen.formation.databinding.LookupDropdownRowBindingImpl;
import com.fendefen.formation.databinding.LookupDropdownRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.MultiSelectGroupRowBindingImpl;
import com.fendefen.formation.databinding.MultiSelectGroupRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.NumericCellBindingImpl;
import com.fendefen.formation.databinding.NumericCellBindingSw600dpImpl;
import com.fendefen.formation.databinding.NumericRowBindingImpl;
import com.fendefen.formation.databinding.NumericRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.PasswordRowBindingImpl;
import com.fendefen.formation.databinding.PasswordRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.PickerDialogBindingImpl;
import com.fendefen.formation.databinding.PickerDialogBindingSw600dpImpl;
import com.fendefen.formation.databinding.RadioGroupRowBindingImpl;
import com.fendefen.formation.databinding.RadioGroupRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.SelectGroupRowBindingImpl;
import com.fendefen.formation.databinding.SelectGroupRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.SettingsDialogBindingImpl;
import com.fendefen.formation.databinding.SettingsDialogBindingSw600dpImpl;
import com.fendefen.formation.databinding.SubFormRowBindingImpl;
import com.fendefen.formation.databinding.SubFormRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.SubmitButtonRowBindingImpl;
import com.fendefen.formation.databinding.SubmitButtonRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.TextAreaRowBindingImpl;
import com.fendefen.formation.databinding.TextAreaRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.TextCellBindingImpl;
import com.fendefen.formation.databinding.TextCellBindingSw600dpImpl;
import com.fendefen.formation.databinding.TextRowBindingImpl;
import com.fendefen.formation.databinding.TextRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.TextSummaryRowBindingImpl;
import com.fendefen.formation.databinding.TextSummaryRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.TimeRowBindingImpl;
import com.fendefen.formation.databinding.TimeRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.TotalColumnLayoutBindingImpl;
import com.fendefen.formation.databinding.TotalColumnLayoutBindingSw600dpImpl;
import com.fendefen.formation.databinding.VerticalGridRowBindingImpl;
import com.fendefen.formation.databinding.VerticalGridRowBindingSw600dpImpl;
import com.fendefen.formation.databinding.VideoRowBindingImpl;
import com.fendefen.formation.databinding.VideoRowBindingSw600dpImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance fields, so every instance answers the same way; all lookups go through the
 * static tables below, which are filled when the class or its nested classes are first initialized
 * and never written again.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1, not 0, because a miss in the SparseIntArray lookup returns 0;
   * getDataBinder relies on this and treats any value above 0 as a layout this mapper knows.
   */
  private static final int LAYOUT_ADDRESSROW = 1;

  private static final int LAYOUT_AUDIOROW = 2;

  private static final int LAYOUT_CALCULATIONFULLROW = 3;

  private static final int LAYOUT_CALCULATIONSINGLEROW = 4;

  private static final int LAYOUT_CHECKGROUPROW = 5;

  private static final int LAYOUT_CONFIGTOTALLAYOUT = 6;

  private static final int LAYOUT_COUNTERROW = 7;

  private static final int LAYOUT_CURRENCYCELL = 8;

  private static final int LAYOUT_CURRENCYROW = 9;

  /**
   * datatable_search_metadata is one of the two layouts that has only a default variant, so its
   * case below accepts a single tag and the tag table has one entry for it instead of two.
   */
  private static final int LAYOUT_DATATABLESEARCHMETADATA = 10;

  private static final int LAYOUT_DATATABLESEARCHROW = 11;

  private static final int LAYOUT_DATEGROUPROW = 12;

  private static final int LAYOUT_DATETIMECALCLAYOUT = 13;

  private static final int LAYOUT_DATETIMECELL = 14;

  private static final int LAYOUT_DATETIMEROW = 15;

  private static final int LAYOUT_DOCUMENTROW = 16;

  private static final int LAYOUT_DOCUMENTUPLOADROW = 17;

  /**
   * edit_metadata, like datatable_search_metadata, has no sw600dp binding class, so only its
   * default tag is accepted anywhere in this class.
   */
  private static final int LAYOUT_EDITMETADATA = 18;

  private static final int LAYOUT_EDITTEXTROW = 19;

  private static final int LAYOUT_FRAGMENTFORMSLIST = 20;

  private static final int LAYOUT_FRAGMENTLOGON = 21;

  private static final int LAYOUT_GRIDROW = 22;

  private static final int LAYOUT_HISTORYROW = 23;

  private static final int LAYOUT_IMAGECELL = 24;

  private static final int LAYOUT_IMAGEROW = 25;

  private static final int LAYOUT_INSTANCEINFOFRAGMENT = 26;

  private static final int LAYOUT_LABELROW = 27;

  private static final int LAYOUT_LOOKUPDROPDOWNCELL = 28;

  private static final int LAYOUT_LOOKUPDROPDOWNROW = 29;

  private static final int LAYOUT_MULTISELECTGROUPROW = 30;

  private static final int LAYOUT_NUMERICCELL = 31;

  private static final int LAYOUT_NUMERICROW = 32;

  private static final int LAYOUT_PASSWORDROW = 33;

  private static final int LAYOUT_PICKERDIALOG = 34;

  private static final int LAYOUT_RADIOGROUPROW = 35;

  private static final int LAYOUT_SELECTGROUPROW = 36;

  private static final int LAYOUT_SETTINGSDIALOG = 37;

  private static final int LAYOUT_SUBFORMROW = 38;

  private static final int LAYOUT_SUBMITBUTTONROW = 39;

  private static final int LAYOUT_TEXTAREAROW = 40;

  private static final int LAYOUT_TEXTCELL = 41;

  private static final int LAYOUT_TEXTROW = 42;

  private static final int LAYOUT_TEXTSUMMARYROW = 43;

  private static final int LAYOUT_TIMEROW = 44;

  private static final int LAYOUT_TOTALCOLUMNLAYOUT = 45;

  private static final int LAYOUT_VERTICALGRIDROW = 46;

  /**
   * The local numbers run from 1 to 47 with no gaps, one per layout, which matches the initial
   * capacity of INTERNAL_LAYOUT_ID_LOOKUP and the number of cases in the switch of getDataBinder.
   */
  private static final int LAYOUT_VIDEOROW = 47;

  /**
   * Keyed by R.layout resource id, valued by the LAYOUT_ constants; the capacity of 47 holds every
   * entry put in the static block below without the array having to grow.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(47);

  static {
    // Each R.layout id is put exactly once, so no later put overwrites an earlier one; a layout
    // added here needs a new LAYOUT_ constant, a matching case in getDataBinder and its tag
    // strings in InnerLayoutIdLookup, or lookups for it will miss or throw.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.address_row, LAYOUT_ADDRESSROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.audio_row, LAYOUT_AUDIOROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.calculation_full_row, LAYOUT_CALCULATIONFULLROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.calculation_single_row, LAYOUT_CALCULATIONSINGLEROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.check_group_row, LAYOUT_CHECKGROUPROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.config_total_layout, LAYOUT_CONFIGTOTALLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.counter_row, LAYOUT_COUNTERROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.currency_cell, LAYOUT_CURRENCYCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.currency_row, LAYOUT_CURRENCYROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.datatable_search_metadata, LAYOUT_DATATABLESEARCHMETADATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.datatable_search_row, LAYOUT_DATATABLESEARCHROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.date_group_row, LAYOUT_DATEGROUPROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.date_time_calc_layout, LAYOUT_DATETIMECALCLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.date_time_cell, LAYOUT_DATETIMECELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.date_time_row, LAYOUT_DATETIMEROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.document_row, LAYOUT_DOCUMENTROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.document_upload_row, LAYOUT_DOCUMENTUPLOADROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_metadata, LAYOUT_EDITMETADATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_text_row, LAYOUT_EDITTEXTROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_forms_list, LAYOUT_FRAGMENTFORMSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_logon, LAYOUT_FRAGMENTLOGON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.grid_row, LAYOUT_GRIDROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.history_row, LAYOUT_HISTORYROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_cell, LAYOUT_IMAGECELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_row, LAYOUT_IMAGEROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.instance_info_fragment, LAYOUT_INSTANCEINFOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.label_row, LAYOUT_LABELROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lookup_dropdown_cell, LAYOUT_LOOKUPDROPDOWNCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lookup_dropdown_row, LAYOUT_LOOKUPDROPDOWNROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.multi_select_group_row, LAYOUT_MULTISELECTGROUPROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.numeric_cell, LAYOUT_NUMERICCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.numeric_row, LAYOUT_NUMERICROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.password_row, LAYOUT_PASSWORDROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.picker_dialog, LAYOUT_PICKERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.radio_group_row, LAYOUT_RADIOGROUPROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_group_row, LAYOUT_SELECTGROUPROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_dialog, LAYOUT_SETTINGSDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sub_form_row, LAYOUT_SUBFORMROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.submit_button_row, LAYOUT_SUBMITBUTTONROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.text_area_row, LAYOUT_TEXTAREAROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.text_cell, LAYOUT_TEXTCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.text_row, LAYOUT_TEXTROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.text_summary_row, LAYOUT_TEXTSUMMARYROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.time_row, LAYOUT_TIMEROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.total_column_layout, LAYOUT_TOTALCOLUMNLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.vertical_grid_row, LAYOUT_VERTICALGRIDROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_row, LAYOUT_VIDEOROW);
  }

  /**
   * Builds the binding for one inflated root view by two keys in turn: the layout id picks the
   * case, and the view's tag picks the variant. For example, layoutId R.layout.address_row looks
   * up to 1, and a tag of "layout/address_row_0" skips the sw600dp test and returns a new
   * AddressRowBindingImpl. Unknown layout ids return null, and known ids with a bad tag throw.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key that was never put, so a layout id from outside this
    // table yields 0 here instead of throwing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only known layouts go on; for any other id the method skips the tag read entirely and falls
    // to the final return null, so a view without a tag is never checked in that case.
    if(localizedLayoutId > 0) {
      // The tag is read as a plain Object and compared with String.equals against fixed strings,
      // so a tag of any other type never matches and ends in the IllegalArgumentException of its
      // case.
      final Object tag = view.getTag();
      // A known layout whose root view carries no tag cannot be matched to a variant, so it fails
      // at once with a RuntimeException instead of reaching the per-layout
      // IllegalArgumentException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case block ends in a return or a throw, so control never falls through into the next
      // case; a local number with no case would leave the switch and return null, but the static
      // block only stores the values 1 to 47, which all have cases.
      switch(localizedLayoutId) {
        // The two tag tests compare against different strings, so at most one can match and their
        // order does not change the result; the sw600dp test simply comes first in this case.
        case  LAYOUT_ADDRESSROW: {
          if ("layout-sw600dp/address_row_0".equals(tag)) {
            return new AddressRowBindingSw600dpImpl(component, view);
          }
          if ("layout/address_row_0".equals(tag)) {
            return new AddressRowBindingImpl(component, view);
          }
          // The message carries the received tag, so a tag such as "layout-sw600dp/address_row_1"
          // shows up verbatim in the exception text, which helps when a layout file and its
          // expected tag disagree.
          throw new IllegalArgumentException("The tag for address_row is invalid. Received: " + tag);
        }
        case  LAYOUT_AUDIOROW: {
          if ("layout-sw600dp/audio_row_0".equals(tag)) {
            return new AudioRowBindingSw600dpImpl(component, view);
          }
          if ("layout/audio_row_0".equals(tag)) {
            return new AudioRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for audio_row is invalid. Received: " + tag);
        }
        // Here the default tag is tested before the sw600dp tag, the reverse of the address_row
        // case; since the strings are distinct this ordering has no effect on which binding class
        // is returned.
        case  LAYOUT_CALCULATIONFULLROW: {
          if ("layout/calculation_full_row_0".equals(tag)) {
            return new CalculationFullRowBindingImpl(component, view);
          }
          if ("layout-sw600dp/calculation_full_row_0".equals(tag)) {
            return new CalculationFullRowBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for calculation_full_row is invalid. Received: " + tag);
        }
        case  LAYOUT_CALCULATIONSINGLEROW: {
          if ("layout/calculation_single_row_0".equals(tag)) {
            return new CalculationSingleRowBindingImpl(component, view);
          }
          if ("layout-sw600dp/calculation_single_row_0".equals(tag)) {
            return new CalculationSingleRowBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for calculation_single_row is invalid. Received: " + tag);
        }
        case  LAYOUT_CHECKGROUPROW: {
          if ("layout/check_group_row_0".equals(tag)) {
            return new CheckGroupRowBindingImpl(component, view);
          }
          if ("layout-sw600dp/check_group_row_0".equals(tag)) {
            return new CheckGroupRowBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for check_group_row is invalid. Received: " + tag);
        }
        case  LAYOUT_CONFIGTOTALLAYOUT: {
          if ("layout-sw600dp/config_total_layout_0".equals(tag)) {
            return new ConfigTotalLayoutBindingSw600dpImpl(component, view);
          }
          if ("layout/config_total_layout_0".equals(tag)) {
            return new ConfigTotalLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for config_total_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_COUNTERROW: {
          if ("layout-sw600dp/counter_row_0".equals(tag)) {
            return new CounterRowBindingSw600dpImpl(component, view);
          }
          if ("layout/counter_row_0".equals(tag)) {
            return new CounterRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for counter_row is invalid. Received: " + tag);
        }
        case  LAYOUT_CURRENCYCELL: {
          if ("layout/currency_cell_0".equals(tag)) {
            return new CurrencyCellBindingImpl(component, view);
          }
          if ("layout-sw600dp/currency_cell_0".equals(tag)) {
            return new CurrencyCellBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for currency_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_CURRENCYROW: {
          if ("layout-sw600dp/currency_row_0".equals(tag)) {
            return new CurrencyRowBindingSw600dpImpl(component, view);
          }
          if ("layout/currency_row_0".equals(tag)) {
            return new CurrencyRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for currency_row is invalid. Received: " + tag);
        }
        // Only the default tag is accepted, so a view tagged
        // "layout-sw600dp/datatable_search_metadata_0" falls straight to the throw; adding a
        // sw600dp variant of this layout needs a second test here and a second key in
        // InnerLayoutIdLookup.
        case  LAYOUT_DATATABLESEARCHMETADATA: {
          if ("layout/datatable_search_metadata_0".equals(tag)) {
            return new DatatableSearchMetadataBindingImpl(component, view);
          }
          // Reached for any non-null tag other than the single default string, including the empty
          // string or a tag of another type.
          throw new IllegalArgumentException("The tag for datatable_search_metadata is invalid. Received: " + tag);
        }
        case  LAYOUT_DATATABLESEARCHROW: {
          if ("layout-sw600dp/datatable_search_row_0".equals(tag)) {
            return new DatatableSearchRowBindingSw600dpImpl(component, view);
          }
          if ("layout/datatable_search_row_0".equals(tag)) {
            return new DatatableSearchRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for datatable_search_row is invalid. Received: " + tag);
        }
        case  LAYOUT_DATEGROUPROW: {
          if ("layout/date_group_row_0".equals(tag)) {
            return new DateGroupRowBindingImpl(component, view);
          }
          if ("layout-sw600dp/date_group_row_0".equals(tag)) {
            return new DateGroupRowBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for date_group_row is invalid. Received: " + tag);
        }
        case  LAYOUT_DATETIMECALCLAYOUT: {
          if ("layout-sw600dp/date_time_calc_layout_0".equals(tag)) {
            return new DateTimeCalcLayoutBindingSw600dpImpl(component, view);
          }
          if ("layout/date_time_calc_layout_0".equals(tag)) {
            return new DateTimeCalcLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for date_time_calc_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DATETIMECELL: {
          if ("layout-sw600dp/date_time_cell_0".equals(tag)) {
            return new DateTimeCellBindingSw600dpImpl(component, view);
          }
          if ("layout/date_time_cell_0".equals(tag)) {
            return new DateTimeCellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for date_time_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_DATETIMEROW: {
          if ("layout/date_time_row_0".equals(tag)) {
            return new DateTimeRowBindingImpl(component, view);
          }
          if ("layout-sw600dp/date_time_row_0".equals(tag)) {
            return new DateTimeRowBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for date_time_row is invalid. Received: " + tag);
        }
        case  LAYOUT_DOCUMENTROW: {
          if ("layout/document_row_0".equals(tag)) {
            return new DocumentRowBindingImpl(component, view);
          }
          if ("layout-sw600dp/document_row_0".equals(tag)) {
            return new DocumentRowBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for document_row is invalid. Received: " + tag);
        }
        case  LAYOUT_DOCUMENTUPLOADROW: {
          if ("layout/document_upload_row_0".equals(tag)) {
            return new DocumentUploadRowBindingImpl(component, view);
          }
          if ("layout-sw600dp/document_upload_row_0".equals(tag)) {
            return new DocumentUploadRowBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for document_upload_row is invalid. Received: " + tag);
        }
        // Like datatable_search_metadata, edit_metadata maps to a single binding class and rejects
        // every tag except its default one.
        case  LAYOUT_EDITMETADATA: {
          if ("layout/edit_metadata_0".equals(tag)) {
            return new EditMetadataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_metadata is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITTEXTROW: {
          if ("layout-sw600dp/edit_text_row_0".equals(tag)) {
            return new EditTextRowBindingSw600dpImpl(component, view);
          }
          if ("layout/edit_text_row_0".equals(tag)) {
            return new EditTextRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_text_row is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFORMSLIST: {
          if ("layout-sw600dp/fragment_forms_list_0".equals(tag)) {
            return new FragmentFormsListBindingSw600dpImpl(component, view);
          }
          if ("layout/fragment_forms_list_0".equals(tag)) {
            return new FragmentFormsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_forms_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGON: {
          if ("layout-sw600dp/fragment_logon_0".equals(tag)) {
            return new FragmentLogonBindingSw600dpImpl(component, view);
          }
          if ("layout/fragment_logon_0".equals(tag)) {
            return new FragmentLogonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_logon is invalid. Received: " + tag);
        }
        // Same pattern as the other two-variant layouts: the tag decides between
        // GridRowBindingSw600dpImpl and GridRowBindingImpl, and both are returned as
        // ViewDataBinding, so callers see only the common supertype.
        case  LAYOUT_GRIDROW: {
          if ("layout-sw600dp/grid_row_0".equals(tag)) {
            return new GridRowBindingSw600dpImpl(component, view);
          }
          if ("layout/grid_row_0".equals(tag)) {
            return new GridRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for grid_row is invalid. Received: " + tag);
        }
        case  LAYOUT_HISTORYROW: {
          if ("layout-sw600dp/history_row_0".equals(tag)) {
            return new HistoryRowBindingSw600dpImpl(component, view);
          }
          if ("layout/history_row_0".equals(tag)) {
            return new HistoryRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for history_row is invalid. Received: " + tag);
        }
        case  LAYOUT_IMAGECELL: {
          if ("layout/image_cell_0".equals(tag)) {
            return new ImageCellBindingImpl(component, view);
          }
          if ("layout-sw600dp/image_cell_0".equals(tag)) {
            return new ImageCellBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for image_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_IMAGEROW: {
          if ("layout-sw600dp/image_row_0".equals(tag)) {
            return new ImageRowBindingSw600dpImpl(component, view);
          }
          if ("layout/image_row_0".equals(tag)) {
            return new ImageRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for image_row is invalid. Received: " + tag);
        }
        case  LAYOUT_INSTANCEINFOFRAGMENT: {
          if ("layout-sw600dp/instance_info_fragment_0".equals(tag)) {
            return new InstanceInfoFragmentBindingSw600dpImpl(component, view);
          }
          if ("layout/instance_info_fragment_0".equals(tag)) {
            return new InstanceInfoFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for instance_info_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_LABELROW: {
          if ("layout/label_row_0".equals(tag)) {
            return new LabelRowBindingImpl(component, view);
          }
          if ("layout-sw600dp/label_row_0".equals(tag)) {
            return new LabelRowBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for label_row is invalid. Received: " + tag);
        }
        case  LAYOUT_LOOKUPDROPDOWNCELL: {
          if ("layout-sw600dp/lookup_dropdown_cell_0".equals(tag)) {
            return new LookupDropdownCellBindingSw600dpImpl(component, view);
          }
          if ("layout/lookup_dropdown_cell_0".equals(tag)) {
            return new LookupDropdownCellBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lookup_dropdown_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_LOOKUPDROPDOWNROW: {
          if ("layout-sw600dp/lookup_dropdown_row_0".equals(tag)) {
            return new LookupDropdownRowBindingSw600dpImpl(component, view);
          }
          if ("layout/lookup_dropdown_row_0".equals(tag)) {
            return new LookupDropdownRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lookup_dropdown_row is invalid. Received: " + tag);
        }
        // The multi-select group row is matched like the other rows; each binding class is
        // constructed with the same component and view that were passed in, and nothing is cached
        // between calls, so every call returns a new instance.
        case  LAYOUT_MULTISELECTGROUPROW: {
          if ("layout-sw600dp/multi_select_group_row_0".equals(tag)) {
            return new MultiSelectGroupRowBindingSw600dpImpl(component, view);
          }
          if ("layout/multi_select_group_row_0".equals(tag)) {
            return new MultiSelectGroupRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for multi_select_group_row is invalid. Received: " + tag);
        }
        case  LAYOUT_NUMERICCELL: {
          if ("layout/numeric_cell_0".equals(tag)) {
            return new NumericCellBindingImpl(component, view);
          }
          if ("layout-sw600dp/numeric_cell_0".equals(tag)) {
            return new NumericCellBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for numeric_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_NUMERICROW: {
          if ("layout/numeric_row_0".equals(tag)) {
            return new NumericRowBindingImpl(component, view);
          }
          if ("layout-sw600dp/numeric_row_0".equals(tag)) {
            return new NumericRowBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for numeric_row is invalid. Received: " + tag);
        }
        case  LAYOUT_PASSWORDROW: {
          if ("layout-sw600dp/password_row_0".equals(tag)) {
            return new PasswordRowBindingSw600dpImpl(component, view);
          }
          if ("layout/password_row_0".equals(tag)) {
            return new PasswordRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for password_row is invalid. Received: " + tag);
        }
        case  LAYOUT_PICKERDIALOG: {
          if ("layout-sw600dp/picker_dialog_0".equals(tag)) {
            return new PickerDialogBindingSw600dpImpl(component, view);
          }
          if ("layout/picker_dialog_0".equals(tag)) {
            return new PickerDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for picker_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_RADIOGROUPROW: {
          if ("layout-sw600dp/radio_group_row_0".equals(tag)) {
            return new RadioGroupRowBindingSw600dpImpl(component, view);
          }
          if ("layout/radio_group_row_0".equals(tag)) {
            return new RadioGroupRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for radio_group_row is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTGROUPROW: {
          if ("layout-sw600dp/select_group_row_0".equals(tag)) {
            return new SelectGroupRowBindingSw600dpImpl(component, view);
          }
          if ("layout/select_group_row_0".equals(tag)) {
            return new SelectGroupRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for select_group_row is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGSDIALOG: {
          if ("layout-sw600dp/settings_dialog_0".equals(tag)) {
            return new SettingsDialogBindingSw600dpImpl(component, view);
          }
          if ("layout/settings_dialog_0".equals(tag)) {
            return new SettingsDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBFORMROW: {
          if ("layout/sub_form_row_0".equals(tag)) {
            return new SubFormRowBindingImpl(component, view);
          }
          if ("layout-sw600dp/sub_form_row_0".equals(tag)) {
            return new SubFormRowBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sub_form_row is invalid. Received: " + tag);
        }
        // The submit button row tests its default tag first; any other non-null tag, including a
        // correct tag for a different layout, still ends in this case's IllegalArgumentException
        // because the case is chosen by layoutId, not by tag.
        case  LAYOUT_SUBMITBUTTONROW: {
          if ("layout/submit_button_row_0".equals(tag)) {
            return new SubmitButtonRowBindingImpl(component, view);
          }
          if ("layout-sw600dp/submit_button_row_0".equals(tag)) {
            return new SubmitButtonRowBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for submit_button_row is invalid. Received: " + tag);
        }
        case  LAYOUT_TEXTAREAROW: {
          if ("layout/text_area_row_0".equals(tag)) {
            return new TextAreaRowBindingImpl(component, view);
          }
          if ("layout-sw600dp/text_area_row_0".equals(tag)) {
            return new TextAreaRowBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for text_area_row is invalid. Received: " + tag);
        }
        case  LAYOUT_TEXTCELL: {
          if ("layout/text_cell_0".equals(tag)) {
            return new TextCellBindingImpl(component, view);
          }
          if ("layout-sw600dp/text_cell_0".equals(tag)) {
            return new TextCellBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for text_cell is invalid. Received: " + tag);
        }
        case  LAYOUT_TEXTROW: {
          if ("layout-sw600dp/text_row_0".equals(tag)) {
            return new TextRowBindingSw600dpImpl(component, view);
          }
          if ("layout/text_row_0".equals(tag)) {
            return new TextRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for text_row is invalid. Received: " + tag);
        }
        case  LAYOUT_TEXTSUMMARYROW: {
          if ("layout/text_summary_row_0".equals(tag)) {
            return new TextSummaryRowBindingImpl(component, view);
          }
          if ("layout-sw600dp/text_summary_row_0".equals(tag)) {
            return new TextSummaryRowBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for text_summary_row is invalid. Received: " + tag);
        }
        case  LAYOUT_TIMEROW: {
          if ("layout-sw600dp/time_row_0".equals(tag)) {
            return new TimeRowBindingSw600dpImpl(component, view);
          }
          if ("layout/time_row_0".equals(tag)) {
            return new TimeRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for time_row is invalid. Received: " + tag);
        }
        case  LAYOUT_TOTALCOLUMNLAYOUT: {
          if ("layout-sw600dp/total_column_layout_0".equals(tag)) {
            return new TotalColumnLayoutBindingSw600dpImpl(component, view);
          }
          if ("layout/total_column_layout_0".equals(tag)) {
            return new TotalColumnLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for total_column_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_VERTICALGRIDROW: {
          if ("layout-sw600dp/vertical_grid_row_0".equals(tag)) {
            return new VerticalGridRowBindingSw600dpImpl(component, view);
          }
          if ("layout/vertical_grid_row_0".equals(tag)) {
            return new VerticalGridRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for vertical_grid_row is invalid. Received: " + tag);
        }
        // Last case, for local number 47; the video row is chosen between
        // VideoRowBindingSw600dpImpl and VideoRowBindingImpl in the same way as the earlier rows.
        case  LAYOUT_VIDEOROW: {
          if ("layout-sw600dp/video_row_0".equals(tag)) {
            return new VideoRowBindingSw600dpImpl(component, view);
          }
          if ("layout/video_row_0".equals(tag)) {
            return new VideoRowBindingImpl(component, view);
          }
          // As in each case, a mismatched tag throws here, so after the switch the method can only
          // reach the final return null for layout ids that missed the lookup.
          throw new IllegalArgumentException("The tag for video_row is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id was not in INTERNAL_LAYOUT_ID_LOOKUP, which leaves the id
    // for another mapper such as the one listed by collectDependencies.
    return null;
  }

  /**
   * Overload for a layout inflated as several root views. Every path returns null; for a known
   * layout id the only effect is the RuntimeException when the first view has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which also keeps the views[0] read
    // below from going out of bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as in the single-view overload: 0 for an unknown layout id, which skips the tag
    // check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the remaining elements of the array are never
      // inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Returned both for unknown layouts and for known layouts whose first view has a tag, so no
    // binding class is built from a view array here.
    return null;
  }

  /**
   * Reverses the tag table: given a tag string, returns the R.layout id it belongs to, with both
   * the default and the sw600dp tag of a layout giving the same id. For example,
   * "layout-sw600dp/video_row_0" and "layout/video_row_0" both return R.layout.video_row, while
   * "video_row" returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map, so the answer for null does not depend on how
    // the map treats null keys.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys triggers that class's static initializer, so its
    // 92 entries are built on the first call to this method rather than when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The lookup gives an Integer that is null for an unknown tag; testing it before the return
    // avoids a NullPointerException from unboxing and turns a miss into 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name stored for a binding-variable id, or null when the id has no entry.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key, so 3 gives "gridItem" and 8 or any negative
    // id gives null; the value is returned unchanged.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the other mappers this one depends on; the list holds a single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new base adapters mapper is created on every call, so callers do not share an instance
    // through this method.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Id-to-name table behind convertBrIdToString, built when this nested class is first used.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 8 fits the eight ids 0 through 7 put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      // Id 0 is stored under the name "_all"; the other seven ids from 1 to 7 map to variable
      // names in alphabetical order, from "data" to "structure".
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
      sKeys.put(2, "firstIndex");
      sKeys.put(3, "gridItem");
      sKeys.put(4, "gridValue");
      sKeys.put(5, "rowHeader");
      sKeys.put(6, "secondIndex");
      sKeys.put(7, "structure");
    }
  }

  /**
   * Tag-to-layout table behind getLayoutId, holding one key per tag string that getDataBinder
   * accepts, built when this nested class is first used.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 92 entries come from 45 layouts with two tags each plus the 2 layouts with only a default
     * tag: 45 × 2 + 2 = 92. HashMap rounds the capacity of 92 up to 128, and with the default load
     * factor of 0.75 it resizes only past 96 entries, so all 92 fit without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(92);

    static {
      // Each two-variant layout gets a sw600dp key and a default key with the same value, so
      // getLayoutId cannot tell the variants apart; only getDataBinder does, by comparing the tag.
      sKeys.put("layout-sw600dp/address_row_0", R.layout.address_row);
      sKeys.put("layout/address_row_0", R.layout.address_row);
      sKeys.put("layout-sw600dp/audio_row_0", R.layout.audio_row);
      sKeys.put("layout/audio_row_0", R.layout.audio_row);
      sKeys.put("layout/calculation_full_row_0", R.layout.calculation_full_row);
      sKeys.put("layout-sw600dp/calculation_full_row_0", R.layout.calculation_full_row);
      sKeys.put("layout/calculation_single_row_0", R.layout.calculation_single_row);
      sKeys.put("layout-sw600dp/calculation_single_row_0", R.layout.calculation_single_row);
      sKeys.put("layout/check_group_row_0", R.layout.check_group_row);
      sKeys.put("layout-sw600dp/check_group_row_0", R.layout.check_group_row);
      sKeys.put("layout-sw600dp/config_total_layout_0", R.layout.config_total_layout);
      sKeys.put("layout/config_total_layout_0", R.layout.config_total_layout);
      sKeys.put("layout-sw600dp/counter_row_0", R.layout.counter_row);
      sKeys.put("layout/counter_row_0", R.layout.counter_row);
      sKeys.put("layout/currency_cell_0", R.layout.currency_cell);
      sKeys.put("layout-sw600dp/currency_cell_0", R.layout.currency_cell);
      sKeys.put("layout-sw600dp/currency_row_0", R.layout.currency_row);
      sKeys.put("layout/currency_row_0", R.layout.currency_row);
      // Single key for datatable_search_metadata, matching the single tag accepted by its case in
      // getDataBinder; a sw600dp tag for it returns 0 from getLayoutId.
      sKeys.put("layout/datatable_search_metadata_0", R.layout.datatable_search_metadata);
      sKeys.put("layout-sw600dp/datatable_search_row_0", R.layout.datatable_search_row);
      sKeys.put("layout/datatable_search_row_0", R.layout.datatable_search_row);
      sKeys.put("layout/date_group_row_0", R.layout.date_group_row);
      sKeys.put("layout-sw600dp/date_group_row_0", R.layout.date_group_row);
      sKeys.put("layout-sw600dp/date_time_calc_layout_0", R.layout.date_time_calc_layout);
      sKeys.put("layout/date_time_calc_layout_0", R.layout.date_time_calc_layout);
      sKeys.put("layout-sw600dp/date_time_cell_0", R.layout.date_time_cell);
      sKeys.put("layout/date_time_cell_0", R.layout.date_time_cell);
      sKeys.put("layout/date_time_row_0", R.layout.date_time_row);
      sKeys.put("layout-sw600dp/date_time_row_0", R.layout.date_time_row);
      sKeys.put("layout/document_row_0", R.layout.document_row);
      sKeys.put("layout-sw600dp/document_row_0", R.layout.document_row);
      sKeys.put("layout/document_upload_row_0", R.layout.document_upload_row);
      sKeys.put("layout-sw600dp/document_upload_row_0", R.layout.document_upload_row);
      // Single key for edit_metadata, for the same reason as datatable_search_metadata above.
      sKeys.put("layout/edit_metadata_0", R.layout.edit_metadata);
      sKeys.put("layout-sw600dp/edit_text_row_0", R.layout.edit_text_row);
      sKeys.put("layout/edit_text_row_0", R.layout.edit_text_row);
      sKeys.put("layout-sw600dp/fragment_forms_list_0", R.layout.fragment_forms_list);
      sKeys.put("layout/fragment_forms_list_0", R.layout.fragment_forms_list);
      sKeys.put("layout-sw600dp/fragment_logon_0", R.layout.fragment_logon);
      sKeys.put("layout/fragment_logon_0", R.layout.fragment_logon);
      sKeys.put("layout-sw600dp/grid_row_0", R.layout.grid_row);
      sKeys.put("layout/grid_row_0", R.layout.grid_row);
      sKeys.put("layout-sw600dp/history_row_0", R.layout.history_row);
      sKeys.put("layout/history_row_0", R.layout.history_row);
      sKeys.put("layout/image_cell_0", R.layout.image_cell);
      sKeys.put("layout-sw600dp/image_cell_0", R.layout.image_cell);
      sKeys.put("layout-sw600dp/image_row_0", R.layout.image_row);
      sKeys.put("layout/image_row_0", R.layout.image_row);
      sKeys.put("layout-sw600dp/instance_info_fragment_0", R.layout.instance_info_fragment);
      sKeys.put("layout/instance_info_fragment_0", R.layout.instance_info_fragment);
      sKeys.put("layout/label_row_0", R.layout.label_row);
      sKeys.put("layout-sw600dp/label_row_0", R.layout.label_row);
      sKeys.put("layout-sw600dp/lookup_dropdown_cell_0", R.layout.lookup_dropdown_cell);
      sKeys.put("layout/lookup_dropdown_cell_0", R.layout.lookup_dropdown_cell);
      sKeys.put("layout-sw600dp/lookup_dropdown_row_0", R.layout.lookup_dropdown_row);
      sKeys.put("layout/lookup_dropdown_row_0", R.layout.lookup_dropdown_row);
      sKeys.put("layout-sw600dp/multi_select_group_row_0", R.layout.multi_select_group_row);
      sKeys.put("layout/multi_select_group_row_0", R.layout.multi_select_group_row);
      sKeys.put("layout/numeric_cell_0", R.layout.numeric_cell);
      sKeys.put("layout-sw600dp/numeric_cell_0", R.layout.numeric_cell);
      sKeys.put("layout/numeric_row_0", R.layout.numeric_row);
      sKeys.put("layout-sw600dp/numeric_row_0", R.layout.numeric_row);
      sKeys.put("layout-sw600dp/password_row_0", R.layout.password_row);
      sKeys.put("layout/password_row_0", R.layout.password_row);
      sKeys.put("layout-sw600dp/picker_dialog_0", R.layout.picker_dialog);
      sKeys.put("layout/picker_dialog_0", R.layout.picker_dialog);
      sKeys.put("layout-sw600dp/radio_group_row_0", R.layout.radio_group_row);
      sKeys.put("layout/radio_group_row_0", R.layout.radio_group_row);
      sKeys.put("layout-sw600dp/select_group_row_0", R.layout.select_group_row);
      sKeys.put("layout/select_group_row_0", R.layout.select_group_row);
      sKeys.put("layout-sw600dp/settings_dialog_0", R.layout.settings_dialog);
      sKeys.put("layout/settings_dialog_0", R.layout.settings_dialog);
      sKeys.put("layout/sub_form_row_0", R.layout.sub_form_row);
      sKeys.put("layout-sw600dp/sub_form_row_0", R.layout.sub_form_row);
      sKeys.put("layout/submit_button_row_0", R.layout.submit_button_row);
      sKeys.put("layout-sw600dp/submit_button_row_0", R.layout.submit_button_row);
      sKeys.put("layout/text_area_row_0", R.layout.text_area_row);
      sKeys.put("layout-sw600dp/text_area_row_0", R.layout.text_area_row);
      sKeys.put("layout/text_cell_0", R.layout.text_cell);
      sKeys.put("layout-sw600dp/text_cell_0", R.layout.text_cell);
      sKeys.put("layout-sw600dp/text_row_0", R.layout.text_row);
      sKeys.put("layout/text_row_0", R.layout.text_row);
      sKeys.put("layout/text_summary_row_0", R.layout.text_summary_row);
      sKeys.put("layout-sw600dp/text_summary_row_0", R.layout.text_summary_row);
      sKeys.put("layout-sw600dp/time_row_0", R.layout.time_row);
      sKeys.put("layout/time_row_0", R.layout.time_row);
      sKeys.put("layout-sw600dp/total_column_layout_0", R.layout.total_column_layout);
      sKeys.put("layout/total_column_layout_0", R.layout.total_column_layout);
      sKeys.put("layout-sw600dp/vertical_grid_row_0", R.layout.vertical_grid_row);
      sKeys.put("layout/vertical_grid_row_0", R.layout.vertical_grid_row);
      sKeys.put("layout-sw600dp/video_row_0", R.layout.video_row);
      // Last key; every tag string compared in getDataBinder appears once in this table, so a tag
      // accepted there always resolves to a non-zero layout id here.
      sKeys.put("layout/video_row_0", R.layout.video_row);
    }
  }
}
