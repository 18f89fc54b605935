package com.fendefen.formation.adapters;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingAdapter;
import androidx.databinding.InverseBindingListener;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.FormMedia;
import com.fendefen.formation.classes.customViews.AutoTableLayout;
import com.fendefen.formation.classes.customViews.TextViewSpinner;
import com.fendefen.formation.controls.ui.media.DocumentView;
import com.fendefen.formation.controls.ui.media.MediaUploadService;
import com.fendefen.formation.controls.ui.media.MyImageView;
import com.fendefen.formation.enums.Media;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data-binding adapters that map string values from the form model onto custom and stock views.
 * The inverse adapters read a value back so two-way binding can write it to the model.
 */
public class BindingAdapters {

    //region MyImageView
    @BindingAdapter(value = "srcAttrChanged")
    public static void setSrcListener(MyImageView view, final InverseBindingListener srcAttrChanged) {
        // A null listener detaches the callback. Otherwise any src change on the view makes
        // binding call the inverse getter getSrc.
        if (srcAttrChanged == null) {
            view.setOnSrcChangeListener(null);
        } else {
            view.setOnSrcChangeListener((MyImageView myImageView, String newSrc) -> srcAttrChanged.onChange());
        }
    }

    /**
     * Resolves imageSrc to a stored media record and shows its file. A placeholder is shown when
     * no local file exists, and the tap-to-add picture when nothing is bound. imageSrc must not be
     * null, because equals and isEmpty are called on it directly.
     */
    @BindingAdapter("android:src")
    public static void setSrcs(MyImageView view, String imageSrc) {

        // if the bound value is empty, fall back to the image source kept on ItemAdapter
        if (imageSrc.isEmpty() && !view.getSrc().isEmpty() && !ItemAdapter.imageSource.isEmpty()) {
            imageSrc = ItemAdapter.imageSource;
            // The shared value is consumed once, so a later bind does not pick it up again.
            ItemAdapter.imageSource = "";
        }

        // check that string value is different and not "null"
        if (!imageSrc.equals(view.getSrc()) && !imageSrc.equals("null")) {
            if (!imageSrc.equals("")) {
                // initialise media service
                MediaUploadService mus = new MediaUploadService(view.getContext());

                // check if the string value is numeric or contain `-`
                FormMedia mf = null;
                if (imageSrc.contains("-")) {
                    // retrieve record by uuid
                    mf = mus.getFormMediaByUUID(imageSrc);
                } else {
                    // retrieve record by locationID, if value is not numeric, exception will be thrown
                    try {
                        // A value without "-" must parse as an int location ID. On failure the
                        // toast is shown, mf stays null and the placeholder path below runs.
                        mf = mus.getFormMediaByLocationID(Integer.parseInt(imageSrc));
                    } catch (NumberFormatException exNumberFormat) {
                        // imageSource parameter has returned non-numeric value
                        Toast.makeText(view.getContext(), MyApplication.getContext().getString(R.string.error_img_location_id, imageSrc), Toast.LENGTH_SHORT).show();
                    }
                }

                // check if mediaFile exist
                if (mf == null) {
                    // The location ID stays 0 for values containing "_" or "-" and for non-numeric
                    // text, so only a plain number is stored on the view.
                    int locationID = 0;
                    try {
                        if (!imageSrc.contains("_") && !imageSrc.contains("-")) {
                            locationID = Integer.parseInt(imageSrc);
                        }
                    } catch (NumberFormatException exNumberFormat) {
                        // handle number format error using default value
                    }

                    // preloadedImagePath is a one-shot hand-off: it is read here and cleared
                    // before use, so the next bind starts without it.
                    if (ItemAdapter.preloadedImagePath.equals("")) {
                        // set the default picture
                        view.setImageResource(R.drawable.drw_download);
                        view.setBackgroundResource(R.drawable.rounded_edges);
                        // set photo type
                        view.setOnlineImage(true);
                        view.setMediaType(Media.Photo);
                        view.setUserMediaLoaded(false);
                    } else {
                        // set the bitmap of selected media
                        File currentFileObject = new File(ItemAdapter.preloadedImagePath);
                        ItemAdapter.preloadedImagePath = "";
                        if (currentFileObject.exists()) {
                            // Passes 200 by 200 as the target size, the same size used for stored
                            // photos and audio below.
                            Bitmap bitmap = MyApplication.decodeSampledBitmapFromFile(currentFileObject, 200, 200);
                            view.setImageBitmap(bitmap);
                        } else {
                            // set the default picture
                            view.setImageResource(R.drawable.drw_download);
                            view.setBackgroundResource(R.drawable.rounded_edges);
                            view.setMediaType(Media.Photo);
                            view.setOnlineImage(true);
                            view.setUserMediaLoaded(false);
                        }
                    }
                    view.setLocationID(locationID);
                } else {
                    String pathLocation = mf.getMediaLocation();
                    // only if pathLocation is found
                    if (pathLocation != null) {
                        // With no preloaded path and a network connection, a non-empty edited path
                        // replaces the stored location. Otherwise a non-empty preloaded path
                        // replaces it. Offline with no preload, the stored location is kept.
                        if (ItemAdapter.preloadedImagePath.isEmpty() && NetworkUtil.networkConnectionFound(view.getContext())) {
                            if (!ItemAdapter.editedImagePath.isEmpty()) {
                                pathLocation = ItemAdapter.editedImagePath;
                            }
                        } else {
                            // change pathLocation with locally saved image
                            if (!ItemAdapter.preloadedImagePath.isEmpty())
                                pathLocation = ItemAdapter.preloadedImagePath;
                        }

                        // clear editedImagePath and preloadedImagePath
                        ItemAdapter.editedImagePath = "";
                        // Both hand-off paths are cleared whichever branch ran, so they apply to
                        // this bind only.
                        ItemAdapter.preloadedImagePath = "";

                        File file = new File(pathLocation);

                        // check if file exists
                        if (file.exists()) {
                            // Only Photo stores uuid and src on the view, so getSrc returns the
                            // record's uuid only after a photo has been shown. Other media types
                            // set no image here but are still marked as loaded.
                            switch (view.getMediaType()) {
                                case Photo:
                                    Bitmap bitmap = MyApplication.decodeSampledBitmapFromFile(file, 200, 200);
                                    view.setImageBitmap(bitmap);
                                    view.setUuid(mf.getUuid());
                                    view.setSrc(pathLocation);
                                    break;
                                case Audio:
                                    bitmap = MyApplication.decodeSampledBitmapFromFile(file, 200, 200);
                                    view.setImageBitmap(bitmap);
                                    break;
                                case Video:

                                    // createVideoThumbnail returns null when no frame can be read,
                                    // which leaves the view with no bitmap.
                                    bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);

                                    view.setImageBitmap(bitmap);
                                    break;
                            }
                            view.setUserMediaLoaded(true);
                        } else {
                            // no file (image or audio or video) for corresponding media with mediaLocation,
                            // set the default picture
                            view.setImageResource(R.drawable.drw_download);
                            view.setBackgroundResource(R.drawable.rounded_edges);
                            view.setMediaType(Media.Photo);
                            view.setOnlineImage(true);
                            view.setUserMediaLoaded(false);
                        }
                    }
                    // Set even when the record has no media location, so the view still refers to
                    // the record.
                    view.setLocationID(mf.getLocationID());  //holds the value of src
                }
                // Shown for every non-empty value, including the placeholder cases.
                view.setVisibility(View.VISIBLE);
            } else {
                // source is empty, set default picture of clip
                if (view.getMediaType() != Media.Predefine) {
                    // Predefine views skip this reset and keep what they show. Other views return
                    // to the empty tap-to-add state with no uuid or src.
                    view.setLocationID(0);
                    view.setImageResource(R.drawable.tap_to_add);
                    view.setBackgroundResource(R.drawable.rounded_edges);
                    view.setOnlineImage(false);
                    view.setUserMediaLoaded(false);
                    view.setUuid("");
                    view.setSrc("");
                }
            }
        } else {
            // A value equal to the current src also ends up here and resets the view, as does the
            // literal text "null".
            if (view.getMediaType() != Media.Predefine) {
                // value unchanged or "null", set default picture of clip
                view.setLocationID(0);
                view.setImageResource(R.drawable.tap_to_add);
                view.setBackgroundResource(R.drawable.rounded_edges);
                view.setOnlineImage(false);
                view.setUserMediaLoaded(false);
                view.setUuid("");
                view.setSrc("");
            }
        }
    }

    /**
     * The inverse value is the uuid, not the path held in src, so two-way binding writes the media
     * UUID back.
     */
    @InverseBindingAdapter(attribute = "android:src")
    public static String getSrc(MyImageView view) {
        return view.getUuid();
    }
    //endregion

    //region DocumentView
    @BindingAdapter(value = "srcAttrChanged")
    public static void setSrcListener(DocumentView documentView, final InverseBindingListener srcAttrChanged) {
        // Same pattern as the image view: a null listener detaches it.
        if (srcAttrChanged == null) {
            documentView.setOnSrcChangeListener(null);
        } else {
            documentView.setOnSrcChangeListener((MyImageView dv, String newSrc) -> srcAttrChanged.onChange());
        }
    }

    @BindingAdapter("android:src")
    public static void setScr(DocumentView documentView, String mediaValue) {
        // Accepts a UUID, a numeric location ID, or a JSON object whose "media" field holds one of
        // those. mediaValue must not be null. A value equal to the current src changes nothing,
        // unlike the image adapter, which resets.
        if (!mediaValue.equals(documentView.getSrc())) {
            MediaUploadService mus = new MediaUploadService(documentView.getContext());

            if (!mediaValue.equals("")) {
                // check if mediaValue is JSON string
                if (mediaValue.contains(":")) {
                    // Any ":" marks JSON. On a parse error the original text is kept, and
                    // optString gives "" when "media" is absent.
                    try {
                        JSONObject jObject = new JSONObject(mediaValue);
                        mediaValue = jObject.optString("media");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                FormMedia mediaFile;

                // check if the string mediaValue is numeric or contain `-`
                if (mediaValue.contains("-")) {
                    // retrieve record by uuid
                    mediaFile = mus.getFormMediaByUUID(mediaValue);
                } else {
                    // Values without "-" are read as integers; non-numeric text finds no record.
                    try {
                        mediaFile = mus.getFormMediaByLocationID(Integer.parseInt(mediaValue));
                    } catch (NumberFormatException exNumberFormat) {
                        mediaFile = null;
                    }
                }

                // ###Once file is found, retrieve and display it accordingly
                if (mediaFile == null) {
                    // file not found on system, assume it is online
                    // A value that is not a plain number keeps the default location ID of 0.
                    int locationID = 0;
                    try {
                        locationID = Integer.parseInt(mediaValue);
                    } catch (NumberFormatException exNumberFormat) {
                        // handle number format error using default value
                    }
                    documentView.setLocationID(locationID);
                    // With no local record the document is treated as online-only, so download is
                    // offered instead of view.
                    documentView.setOnlineImage(true);
                    documentView.setUserMediaLoaded(false);
                    documentView.getDownloadButton().setVisibility(View.VISIBLE);
                } else {
                    // src holds the document's location and is set only when one exists. The uuid
                    // and location ID are always copied.
                    if (mediaFile.getMediaLocation() != null)
                        documentView.setSrc(mediaFile.getMediaLocation());  //holds the name of document
                    documentView.setUuid(mediaFile.getUuid());
                    documentView.setLocationID(mediaFile.getLocationID());
                    documentView.setUserMediaLoaded(true);
                    documentView.getDownloadButton().setVisibility(View.GONE);
                    documentView.getViewButton().setVisibility(View.VISIBLE);
                }
                // show insert button
                documentView.getInsertButton().setVisibility(View.VISIBLE);
            } else {
                // source is empty, show insert button only
                documentView.getInsertButton().setVisibility(View.VISIBLE);
                // An empty value shows only insert, and download is hidden.
                documentView.getDownloadButton().setVisibility(View.GONE);
            }
        }
    }

    @InverseBindingAdapter(attribute = "android:src")
    public static String getSrc(DocumentView documentView) {
        // Writes the uuid back, as the image adapter does.
        return documentView.getUuid();
    }
    //endregion

    //region TextViewSpinner
    @BindingAdapter("android:text")
    public static void setText(TextViewSpinner ts, String text) {
        String tempText;
        // Maps a saved value to display text. A JSON object picks a matching option, and a leading
        // digit is read as a position. Empty, null or "-1" shows the prompt, and any other text is
        // shown as is.
        String defaultContent = MyApplication.getContext().getString(R.string.please_select);
        if (text != null) {
            // Any "}" marks JSON. The object is re-parsed for every option, and the last option
            // equal to any of its values wins. With no match the prompt stays.
            if (text.contains("}")) {
                tempText = defaultContent;
                for (String option : ts.getOptions()) {
                    try {
                        JSONObject jsonObj = new JSONObject(text);
                        Iterator<?> keys = jsonObj.keys();

                        while (keys.hasNext()) {
                            Object tKey = keys.next();
                            if (jsonObj.get(tKey.toString()).equals(option)) {
                                tempText = option;
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (text.equals(""))
                tempText = defaultContent;
            else if (Character.isDigit(text.charAt(0))) {
                // options are offset by one from the saved position
                int position = Integer.parseInt(text) + 1;
                // For example, saved "0" shows getOptions().get(1). The text must be a plain
                // integer, and that position plus one must be inside the options list.
                tempText = ts.getOptions().get(position);
            } else if (text.equals("-1"))
                tempText = defaultContent;
            else
                tempText = text;
        } else
            tempText = defaultContent;

        try {
            // Exceptions from setText are swallowed, so a failing value leaves the previous text
            // in place.
            ts.setText(tempText);
        } catch (Exception exception) {
            // ignore errors while setting text
        }
    }

    @InverseBindingAdapter(attribute = "android:text")
    public static String getText(TextViewSpinner ts) {
        try {
            // Writes back the selected position as a decimal string.
            return String.valueOf(ts.getSelectedPosition());
        } catch (Exception exception) {
            // if error occurs, just return default empty string
            return "";
        }
    }
    //endregion

    //region RadioGroup
    @BindingAdapter(value = "android:checkedButton")
    public static void setCheckedButton(RadioGroup radioG, String selectedID) {

        // check and find out whether checkedButton value is auto populated with existing saved value
        int savedValue;
        // Null or empty means nothing to select. A leading digit is taken as the button id itself.
        // Otherwise the id of the last button whose text equals the value is used, or -1 if
        // none matches.
        if (selectedID == null || selectedID.equals(""))
            savedValue = -1;
        else {
            // using selectedID, loop through radioG and select appropriate radioButton
            if (Character.isDigit(selectedID.charAt(0))) {
                savedValue = Integer.parseInt(selectedID);
            } else {
                savedValue = -1;
                for (int rad = 0; rad < radioG.getChildCount(); rad++) {
                    // Every child must be a RadioButton, or this cast throws.
                    RadioButton radio = (RadioButton) radioG.getChildAt(rad);
                    if (radio.getText().toString().equals(selectedID)) {
                        savedValue = radio.getId();
                    }
                }
            }
        }

        // check id value is valid (a button inside radioG)
        if (savedValue != -1 && radioG.findViewById(savedValue) != null) {
            // Applied only for ids of views inside radioG. For -1 and unknown ids the
            // current checked state is left as is.
            radioG.check(savedValue);  //-1 is the default, none selected
        }
    }

    @InverseBindingAdapter(attribute = "android:checkedButton")
    public static String getCheckedButton(RadioGroup radioG) {
        try {
            // getCheckedRadioButtonId returns -1 when nothing is checked, so "-1" is written back
            // in that case.
            return String.valueOf(radioG.getCheckedRadioButtonId());
        } catch (Exception exception) {
            // if error occurs, just return default empty string
            return "";
        }
    }
    //endregion

    //region WebView
    // set html content for WebView
    @BindingAdapter("android:src")
    public static void setScr(WebView webView, String src) {
        // Empty html leaves the WebView's existing content. src must not be null.
        if (!src.equals("")) {
            webView.loadDataWithBaseURL("", src, "text/html", "UTF-8", "");
            // Keeps the WebView from taking focus.
            webView.setFocusable(false);
        }
    }
    //endregion

    //region CheckBox
    @BindingAdapter(value = "android:checked")
    public static void setChecked(CheckBox checkBox, String isSelected) {
        // Only the exact text "true" checks the box. A null value throws.
        checkBox.setChecked(isSelected.equals("true"));
    }

    @InverseBindingAdapter(attribute = "android:checked")
    public static String getChecked(CheckBox checkBox) {
        try {
            // Writes back "true" or "false", which round-trips through setChecked above.
            return String.valueOf(checkBox.isChecked());
        } catch (Exception exception) {
            // if error occurs, just return "false"
            return "false";
        }
    }
    //endregion

    //region Switch
    @BindingAdapter("android:checked")
    public static void setChecked(Switch sc, String switchValue) {
        // Switches use "1" and "0" rather than "true" and "false"; only "1" turns the switch on.
        sc.setChecked(switchValue.equals("1"));
    }

    @InverseBindingAdapter(attribute = "android:checked")
    public static String getChecked(Switch sc) {
        try {
            // Writes back "1" or "0", which round-trips through setChecked above.
            return sc.isChecked() ? "1" : "0";
        } catch (Exception exception) {
            // if error occurs, just return "0"
            return "0";
        }
    }
    //endregion

    //region Table
    @BindingAdapter(value = "rowsAttrChanged")
    public static void setRowsListener(AutoTableLayout tableLayout, final InverseBindingListener rowsAttrChanged) {
        if (rowsAttrChanged == null) {
            // A null listener detaches it, so row edits no longer notify binding.
            tableLayout.setOnRowsChangeListener(null);
        } else {
            tableLayout.setOnRowsChangeListener((AutoTableLayout autoTableLayout1, ArrayList<HashMap<String, String>> newRows) -> rowsAttrChanged.onChange());
        }
    }

    @BindingAdapter("android:rows")
    public static void setRows(AutoTableLayout tableLayout, ArrayList<HashMap<Integer, String>> rows) {
        // An empty list leaves the table as already built. rows must not be null.
        if (rows.size() > 0)
            tableLayout.buildTableFromSave(rows);
    }

    @InverseBindingAdapter(attribute = "android:rows")
    public static ArrayList<HashMap<Integer, String>> getRows(AutoTableLayout tableLayout) {
        // Returns the table's save values, the same row form that buildTableFromSave takes.
        return tableLayout.getSaveValues();
    }
    //endregion
}
