/*
 * Turns a list of form row descriptions into RecyclerView rows, each paired with a data record
 * that shares its tag. getItemViewType maps a row's type string to an integer view type.
 * onCreateViewHolder inflates the data-binding layout for that integer and wraps it in the
 * matching CustomTableRow subclass. onBindViewHolder looks up the row's data by tag, hands both
 * objects to the holder, and applies per-type view changes before and after the holder initialises
 * itself. Several type strings share one view type, and some layouts back more than one holder
 * class. Positions of bound required rows are collected in tagPositions, and two shared static
 * strings are reset on every bind.
 */
package com.fendefen.formation.adapters;

import android.content.Context;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendefen.formation.R;
import com.fendefen.formation.controls.data.ImageRowData;
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.ui.AddressRow;
import com.fendefen.formation.controls.ui.AreaRow;
import com.fendefen.formation.controls.ui.CounterRow;
import com.fendefen.formation.controls.ui.CurrencyRow;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.controls.ui.DatatableSearchRow;
import com.fendefen.formation.controls.ui.EditableTextSummaryRow;
import com.fendefen.formation.controls.ui.HistoryRow;
import com.fendefen.formation.controls.ui.LabelRow;
import com.fendefen.formation.controls.ui.NumericRow;
import com.fendefen.formation.controls.ui.NumericSummaryRow;
import com.fendefen.formation.controls.ui.PasswordRow;
import com.fendefen.formation.controls.ui.SubFormRow;
import com.fendefen.formation.controls.ui.SubmitButtonRow;
import com.fendefen.formation.controls.ui.TextAreaRow;
import com.fendefen.formation.controls.ui.TextRow;
import com.fendefen.formation.controls.ui.TextSummaryRow;
import com.fendefen.formation.controls.ui.calculation.CalculationRow;
import com.fendefen.formation.controls.ui.grid.ConfigurableGridRow;
import com.fendefen.formation.controls.ui.grid.VerticalGridRow;
import com.fendefen.formation.controls.ui.media.AudioRow;
import com.fendefen.formation.controls.ui.media.DocumentRow;
import com.fendefen.formation.controls.ui.media.DocumentUploadRow;
import com.fendefen.formation.controls.ui.media.ImageRow;
import com.fendefen.formation.controls.ui.media.ImageTrigger;
import com.fendefen.formation.controls.ui.media.VideoRow;
import com.fendefen.formation.controls.ui.selection.CheckGroupRow;
import com.fendefen.formation.controls.ui.selection.DatasetDropdownRow;
import com.fendefen.formation.controls.ui.selection.LookupDropdownRow;
import com.fendefen.formation.controls.ui.selection.MultiSelectGroupRow;
import com.fendefen.formation.controls.ui.selection.RadioGroupRow;
import com.fendefen.formation.controls.ui.selection.SelectGroupRow;
import com.fendefen.formation.controls.ui.time.DateGroupRow;
import com.fendefen.formation.controls.ui.time.DateTimeRow;
import com.fendefen.formation.controls.ui.time.TimeRow;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Each adapter position is one RowConstructor from itemList, so the row order, the row count and
 * the view type all come from that list rather than from the data records.
 */
public class ItemAdapter extends RecyclerView.Adapter<CustomTableRow> {

    /**
     * Used only by setAnimation to load the slide-in animation; inflation uses the parent's
     * context instead.
     */
    private final Context context;
    /**
     * Sets the order and number of rows; the row type string of each entry picks its view type.
     */
    private final List<RowConstructor> itemList;
    /**
     * Matched to rows by tag on every bind, not by position, so its order does not matter and it
     * may hold records that no row uses.
     */
    private final List<RowData> dataList;
    /**
     * View type ids 1 to 33 are returned by getItemViewType and switched on in onCreateViewHolder;
     * they must stay distinct, and a new row type needs a case in both methods.
     */
    private static final int TEXT_INPUT = 1;
    private static final int DROPDOWN = 2;
    private static final int LOOKUP_DROPDOWN = 3;
    private static final int ADDRESS = 4;
    private static final int DATE = 5;
    private static final int DATE_TIME = 6;
    private static final int TIME = 7;
    private static final int CHECK_GROUP = 8;
    private static final int RADIO_GROUP = 9;
    private static final int MULTI_SELECT_DROPDOWN = 10;
    private static final int DISPLAY_TEXT_AREA = 11;
    private static final int IMAGE = 12;
    private static final int DOCUMENT = 13;
    private static final int DOCUMENT_UPLOAD = 14;
    private static final int TEXT_SUMMARY = 15;
    private static final int NUMERIC_SUMMARY = 16;
    private static final int FORM_LABEL = 17;
    private static final int VIDEO = 18;
    private static final int AUDIO = 19;
    private static final int VERTICAL_GRID = 20;
    private static final int SUBFORM = 21;
    private static final int CALCULATOR = 22;
    private static final int CONFIG_GRID = 23;
    private static final int SUBMIT = 24;
    private static final int CURRENCY = 25;
    private static final int NUMERIC = 26;
    private static final int PASSWORD = 27;
    private static final int COUNTER = 28;
    private static final int DTABLE_SEARCH = 29;
    private static final int AREA_INPUT = 30;
    private static final int FORM_HISTORY = 31;
    private static final int DATASET_SUMMARY = 32;
    private static final int DATASET_DROPDOWN = 33;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    /**
     * Static, so one value is shared by every adapter instance; onBindViewHolder clears it at the
     * start of each bind.
     */
    public static String editedImagePath = "";
    /**
     * Static like the other path fields, but onBindViewHolder never resets it.
     */
    public static String preloadedImagePath = "";
    /**
     * Cleared on every bind, then set only by an editableImage row, so it holds at most the value
     * from the most recent bind.
     */
    public static String imageSource = "";

    /**
     * Maps a required row's tag to its adapter position. Only rows that have been bound get an
     * entry, so rows never scrolled into view are absent, and binding the same tag again
     * overwrites its position.
     */
    public HashMap<String,Integer> tagPositions;

    /**
     * Both lists are kept by reference, so later changes to them are seen here, but RecyclerView
     * only redraws after a notify call.
     */
    public ItemAdapter(Context context, List<RowConstructor> itemList, List<RowData> dataList){
        this.context = context;
        this.itemList = itemList;
        this.dataList = dataList;
        tagPositions =  new HashMap<>();
    }

    /**
     * Every layout is inflated without attaching it to the parent, because RecyclerView attaches
     * the view itself. vh is typed as RecyclerView.ViewHolder and cast on return, so each holder
     * class built here must extend CustomTableRow or the cast throws.
     */
    @Override
    public CustomTableRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // The parent's context carries the RecyclerView's theme into the inflated rows.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ViewDataBinding binding;
        switch (viewType) {
            case TEXT_INPUT:
                binding = DataBindingUtil.inflate(inflater, R.layout.text_row, parent, false);
                vh = new TextRow(binding);
                break;
            case DROPDOWN:
                binding = DataBindingUtil.inflate(inflater, R.layout.select_group_row, parent, false);
                vh = new SelectGroupRow(binding);
                break;
            case LOOKUP_DROPDOWN:
                binding = DataBindingUtil.inflate(inflater, R.layout.lookup_dropdown_row, parent, false);
                vh = new LookupDropdownRow(binding);
                break;
            case ADDRESS:
                binding = DataBindingUtil.inflate(inflater, R.layout.address_row, parent, false);
                vh = new AddressRow(binding);
                break;
            case DATE:
                binding = DataBindingUtil.inflate(inflater, R.layout.date_group_row, parent, false);
                vh = new DateGroupRow(binding);
                break;
            case DATE_TIME:
                binding = DataBindingUtil.inflate(inflater, R.layout.date_time_row, parent, false);
                vh = new DateTimeRow(binding);
                break;
            case TIME:
                binding = DataBindingUtil.inflate(inflater, R.layout.time_row, parent, false);
                vh = new TimeRow(binding);
                break;
            case CHECK_GROUP:
                binding = DataBindingUtil.inflate(inflater, R.layout.check_group_row, parent, false);
                vh = new CheckGroupRow(binding);
                break;
            case RADIO_GROUP:
                binding = DataBindingUtil.inflate(inflater, R.layout.radio_group_row, parent, false);
                vh = new RadioGroupRow(binding);
                break;
            case MULTI_SELECT_DROPDOWN:
                binding = DataBindingUtil.inflate(inflater, R.layout.multi_select_group_row, parent, false);
                vh = new MultiSelectGroupRow(binding);
                break;
            case DISPLAY_TEXT_AREA:
                binding = DataBindingUtil.inflate(inflater, R.layout.text_area_row, parent, false);
                vh = new TextAreaRow(binding);
                break;
            case IMAGE:
                binding = DataBindingUtil.inflate(inflater, R.layout.image_row, parent, false);
                vh = new ImageRow(binding);
                break;
            case DOCUMENT:
                binding = DataBindingUtil.inflate(inflater, R.layout.document_row, parent, false);
                vh = new DocumentRow(binding);
                break;
            case DOCUMENT_UPLOAD:
                binding = DataBindingUtil.inflate(inflater, R.layout.document_upload_row, parent, false);
                vh = new DocumentUploadRow(binding);
                break;
            case TEXT_SUMMARY:
                binding = DataBindingUtil.inflate(inflater, R.layout.text_summary_row, parent, false);
                vh = new TextSummaryRow(binding);
                break;
            case NUMERIC_SUMMARY:
                // Numeric summaries use the edit_text_row layout, not the text summary layout.
                binding = DataBindingUtil.inflate(inflater, R.layout.edit_text_row, parent, false);
                vh = new NumericSummaryRow(binding);
                break;
            case FORM_LABEL:
                binding = DataBindingUtil.inflate(inflater, R.layout.label_row, parent, false);
                vh = new LabelRow(binding);
                break;
            case VIDEO:
                binding = DataBindingUtil.inflate(inflater, R.layout.video_row, parent, false);
                vh = new VideoRow(binding);
                break;
            case AUDIO:
                binding = DataBindingUtil.inflate(inflater, R.layout.audio_row, parent, false);
                vh = new AudioRow(binding);
                break;
            case VERTICAL_GRID:
                binding = DataBindingUtil.inflate(inflater, R.layout.vertical_grid_row, parent, false);
                vh = new VerticalGridRow(binding);
                break;
            case SUBFORM:
                binding = DataBindingUtil.inflate(inflater, R.layout.sub_form_row, parent, false);
                vh = new SubFormRow(binding);
                break;
            case CALCULATOR:
                binding = DataBindingUtil.inflate(inflater, R.layout.calculation_full_row, parent, false);
                vh = new CalculationRow(binding);
                break;
            case CONFIG_GRID:
                binding = DataBindingUtil.inflate(inflater, R.layout.grid_row, parent, false);
                vh = new ConfigurableGridRow(binding);
                break;
            case SUBMIT:
                binding = DataBindingUtil.inflate(inflater, R.layout.submit_button_row, parent, false);
                vh = new SubmitButtonRow(binding);
                break;
            case CURRENCY:
                binding = DataBindingUtil.inflate(inflater, R.layout.currency_row, parent, false);
                vh = new CurrencyRow(binding);
                break;
            case NUMERIC:
                binding = DataBindingUtil.inflate(inflater, R.layout.numeric_row, parent, false);
                vh = new NumericRow(binding);
                break;
            case PASSWORD:
                binding = DataBindingUtil.inflate(inflater, R.layout.password_row, parent, false);
                vh = new PasswordRow(binding);
                break;
            case COUNTER:
                binding = DataBindingUtil.inflate(inflater, R.layout.counter_row, parent, false);
                vh = new CounterRow(binding);
                break;
            case DTABLE_SEARCH:
                binding = DataBindingUtil.inflate(inflater, R.layout.datatable_search_row, parent, false);
                vh = new DatatableSearchRow(binding);
                break;
            case AREA_INPUT:
                // Shares text_row with TEXT_INPUT; only the holder class differs.
                binding = DataBindingUtil.inflate(inflater,R.layout.text_row,parent,false);
                vh = new AreaRow(binding);
                break;
            case FORM_HISTORY:
                binding = DataBindingUtil.inflate(inflater, R.layout.history_row, parent, false);
                vh = new HistoryRow(binding);
                break;
            case DATASET_SUMMARY:
                // Same layout as TEXT_SUMMARY, wrapped in the editable summary holder.
                binding = DataBindingUtil.inflate(inflater, R.layout.text_summary_row, parent, false);
                vh = new EditableTextSummaryRow(binding);
                break;
            case DATASET_DROPDOWN:
                // Same layout as DROPDOWN, wrapped in the dataset-driven dropdown holder.
                binding = DataBindingUtil.inflate(inflater, R.layout.select_group_row, parent, false);
                vh = new DatasetDropdownRow(binding);
                break;
        }
        return (CustomTableRow) vh;
    }

    /**
     * The steps run in a fixed order. Shared statics are reset first. The row and its data are
     * handed to the holder and the binding, and the pre-initialisation tweaks follow: image
     * source, address box and tooltip. Then initialiseRow runs and bindings are flushed. The
     * docusign and date-time changes come last, so they override whatever binding and
     * initialisation set. The required-row position is recorded at the end.
     */
    @Override
    public void onBindViewHolder(@NonNull CustomTableRow holder, int position) {
        // Clearing these first keeps an image path or source from an earlier row from leaking into
        // this one.
        editedImagePath = "";
        imageSource = "";
        RowConstructor rowConstructor = itemList.get(position);
        // Null when no record in dataList has this row's tag; the holder and binding still receive
        // the null, and the later steps check for it.
        RowData rowData = getDataByTag(rowConstructor.getItemTag());
        holder.setRowConstructor(rowConstructor);
        holder.setRowData(rowData);
        // data binding variable ids
        holder.getMBinding().setVariable(1,rowData);
        holder.getMBinding().setVariable(7,rowConstructor);
        // type and getRowlabel() must be non-null here, because equals is called on them.
        if(rowData!=null){
            //pic edit handling
            if(rowData.type.equals("editableImage")){
                if(!rowData.getDefaultValue().isEmpty()){
                    List<ImageTrigger> srcs = ((ImageRowData) holder.rowData).srcs;
                    for(ImageTrigger trigger : srcs){
                        if(!trigger.getSrc().isEmpty()){
                            imageSource = trigger.getSrc();
                            break;
                        }
                    }
                }
            }
        }

        if(rowData!=null){
            // The label match is exact and case-sensitive, and only layouts that contain
            // rowEditText are changed. The box shows 5 lines, grows to at most 10, and then
            // scrolls inside itself with the text pinned to the top.
            if(rowData.getRowlabel().equals("Address") && holder.getMBinding().getRoot().findViewById(R.id.rowEditText)!=null){
                EditText editText = holder.getMBinding().getRoot().findViewById(R.id.rowEditText);
                editText.setSingleLine(false);
                // With no enter action, the Enter key inserts a newline instead of firing an
                // editor action such as Done or Next.
                editText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                editText.setLines(5);
                editText.setMaxLines(10);
                editText.setVerticalScrollBarEnabled(true);
                // Without a movement method the text would not scroll once it goes past the
                // 10-line limit.
                editText.setMovementMethod(ScrollingMovementMethod.getInstance());
                editText.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
                editText.setGravity(Gravity.TOP);
            }
        }
        // Layouts without a tooltip view are skipped; in layouts that have one, GONE frees its
        // space when the row's tooltip string is empty.
        if(holder.getMBinding().getRoot().findViewById(R.id.tooltip)!=null) {
            if (!rowConstructor.getTooltip().equals("")) {
                (holder.getMBinding().getRoot().findViewById(R.id.tooltip)).setVisibility(View.VISIBLE);
            } else {
                (holder.getMBinding().getRoot().findViewById(R.id.tooltip)).setVisibility(View.GONE);
            }
        }
        // The holder sets up its views first, and executePendingBindings then applies the binding
        // variables at once rather than on the next frame, so the changes below are not
        // overwritten by a later binding pass.
        holder.initialiseRow();
        holder.getMBinding().executePendingBindings();

        // A docusign row with two or more sources hides imageView2 to imageView20; with zero or
        // one source the loop never runs and those views keep whatever state binding gave them.
        // The body does not use i, so three sources run the same hiding twice.
        if(holder.rowData!=null && holder.rowData.type.equals("docusign")){
            for(int i = 1 ; i < ((ImageRowData)holder.rowData).srcs.size(); i++){
                holder.getMBinding().getRoot().findViewById(R.id.imageView2).setVisibility(View.GONE);
                holder.getMBinding().getRoot().findViewById(R.id.imageView3).setVisibility(View.GONE);
                holder.getMBinding().getRoot().findViewById(R.id.imageView4).setVisibility(View.GONE);
                holder.getMBinding().getRoot().findViewById(R.id.imageView5).setVisibility(View.GONE);
                holder.getMBinding().getRoot().findViewById(R.id.imageView6).setVisibility(View.GONE);
                holder.getMBinding().getRoot().findViewById(R.id.imageView7).setVisibility(View.GONE);
                holder.getMBinding().getRoot().findViewById(R.id.imageView8).setVisibility(View.GONE);
                holder.getMBinding().getRoot().findViewById(R.id.imageView9).setVisibility(View.GONE);
                holder.getMBinding().getRoot().findViewById(R.id.imageView10).setVisibility(View.GONE);
                holder.getMBinding().getRoot().findViewById(R.id.imageView11).setVisibility(View.GONE);
                holder.getMBinding().getRoot().findViewById(R.id.imageView11).setVisibility(View.GONE);
                holder.getMBinding().getRoot().findViewById(R.id.imageView12).setVisibility(View.GONE);
                holder.getMBinding().getRoot().findViewById(R.id.imageView13).setVisibility(View.GONE);
                holder.getMBinding().getRoot().findViewById(R.id.imageView14).setVisibility(View.GONE);
                holder.getMBinding().getRoot().findViewById(R.id.imageView15).setVisibility(View.GONE);
                holder.getMBinding().getRoot().findViewById(R.id.imageView16).setVisibility(View.GONE);
                holder.getMBinding().getRoot().findViewById(R.id.imageView17).setVisibility(View.GONE);
                holder.getMBinding().getRoot().findViewById(R.id.imageView18).setVisibility(View.GONE);
                holder.getMBinding().getRoot().findViewById(R.id.imageView19).setVisibility(View.GONE);
                holder.getMBinding().getRoot().findViewById(R.id.imageView20).setVisibility(View.GONE);
            }
        }
        // Only DateTimeRow holders whose row asks for a default are filled, and only when the text
        // is empty, so a value already shown is kept. The pattern gives a two-digit day and month,
        // a four-digit year and 24-hour time, and Locale.ENGLISH keeps the digits ASCII whatever
        // the device language.
        if(holder.rowData!=null && holder.rowData.isDefaultDateTime()){
            if(holder instanceof DateTimeRow){
                DateTimeRow dtRow = (DateTimeRow) holder;
                SimpleDateFormat nowDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
                if(dtRow.getMBinding()!=null && (dtRow.getMBinding().dateTextView.getText()==null || dtRow.getMBinding().dateTextView.getText().toString().isEmpty())){
                    dtRow.getMBinding().dateTextView.setText(nowDate.format(new Date()));
                }
            }
        }
        // Positions are recorded only for rows that reach onBindViewHolder, so the map grows as
        // the user scrolls.
        if(rowData!=null){
            if(rowData.isRequired()){
                tagPositions.put(rowData.getRowTag(),position);
            }
        }
    }
    /**
     * Linear scan over dataList on every bind. With duplicate tags the first match wins, and the
     * result is null when nothing matches. Every record must have a non-null tag, because equals
     * is called on it.
     */
    private RowData getDataByTag(String tag){
        for(RowData rowData : dataList){
            if(rowData.getRowTag().equals(tag)){
                return rowData;
            }
        }
        return null;
    }
    /**
     * Slides a view in only when its position is beyond every position animated before. Binding 0,
     * 1 and 2 animates all three, and scrolling back to 1 does not replay it.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Rows come from itemList alone, so a row with no matching data record is still counted and
     * bound.
     */
    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Matches the exact, case-sensitive type string of the row description. Six image-like types
     * share the IMAGE holder, and onBindViewHolder tells docusign and editableImage apart by the
     * data's type. Any other string returns -1.
     */
    @Override
    public int getItemViewType(int position) {
        String type = itemList.get(position).getType();
        switch (type) {
            case "input": return TEXT_INPUT;
            case "selectGroup": return DROPDOWN;
            case "lookupDropdown": return LOOKUP_DROPDOWN;
            case "address": return ADDRESS;
            case "dateGroup": return DATE;
            case "datetime": return DATE_TIME;
            case "time": return TIME;
            case "checkGroup": return CHECK_GROUP;
            case "radioGroup": return RADIO_GROUP;
            case "multiSelectGroup": return MULTI_SELECT_DROPDOWN;
            case "displaytext": return DISPLAY_TEXT_AREA;
            case "image":
            case "docusign":
            case "editableImage":
            case "advancedDrawing":
            case "sketch":
            case "additionalPhoto": return IMAGE;
            case "document": return DOCUMENT;
            case "documentupload": return DOCUMENT_UPLOAD;
            case "summarytext": return TEXT_SUMMARY;
            case "summarynumeric": return NUMERIC_SUMMARY;
            case "formLabel": return FORM_LABEL;
            case "video": return VIDEO;
            case "audio": return AUDIO;
            case "verticalGrid": return VERTICAL_GRID;
            case "subform": return SUBFORM;
            case "calculator": return CALCULATOR;
            case "configurableGrid": return CONFIG_GRID;
            case "submitButton": return SUBMIT;
            case "currency": return CURRENCY;
            case "numeric": return NUMERIC;
            case "password": return PASSWORD;
            case "counter": return COUNTER;
            case "databaseItem": return DTABLE_SEARCH;
            case "textarea": return AREA_INPUT;
            case "formSubmissionHistory": return FORM_HISTORY;
            case "summaryDataSet": return DATASET_SUMMARY;
            case "datasetDropdown": return DATASET_DROPDOWN;
            default: return -1;
        }
    }
}
