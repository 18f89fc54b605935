/*
 * Shows saved form media files in a list, each with a thumbnail and the names of the form set,
 * form and row it came from, and filters that list by search text. getView reuses a tagged holder,
 * chooses the thumbnail from the file extension, reads the names from the database for every row
 * it draws, and opens a full-screen dialog when a photo is tapped. formMedia is the list handed to
 * ArrayAdapter and is what the list shows. formMediaAll is a copy taken at construction. Filtering
 * always reads the copy and rewrites formMedia, so items that a search hid come back when it is
 * cleared. A search that starts with "@" must equal a row tag exactly; any other text is matched
 * inside the row label, ignoring case.
 */
package com.fendefen.formation.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.FormMedia;
import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.controls.ui.media.MyImageView;
import com.fendefen.formation.helpers.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * ArrayAdapter already implements Filterable; getFilter is overridden so the custom filter below
 * is used.
 */
public class MediaExplorerAdapter extends ArrayAdapter<FormMedia> implements Filterable {

    private final Context context;
    /**
     * The same list object passed to super, so clearing and refilling it in publishResults changes
     * what ArrayAdapter reports for count and items.
     */
    private final ArrayList<FormMedia> formMedia;
    /**
     * Snapshot taken once in the constructor; items added to formMedia later are not in it and
     * will not come back after a filter.
     */
    private final ArrayList<FormMedia> formMediaAll = new ArrayList<>();
    private File imgFile = null;

    public MediaExplorerAdapter(Context context, ArrayList<FormMedia> formMedia) {
        super(context, R.layout.media_exp_layout, formMedia);
        this.context = context;
        // formMedia is the caller's list itself, so the filter below rewrites the caller's list in
        // place.
        this.formMedia = formMedia;
        formMediaAll.addAll(formMedia);
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {
        // A fresh holder is only used when a new view is inflated; a recycled view brings back the
        // holder stored in its tag.
        MediaItemHolder holder = new MediaItemHolder();
        if (view == null) {
            // The cast requires the context to be an Activity.
            LayoutInflater inflater =  ((Activity)context).getLayoutInflater();
            view = inflater.inflate(R.layout.media_exp_layout, parent,false);
            if (view != null) {
                holder.imageView = view.findViewById(R.id.exploreIV);
                // The layout's own padding is saved so that a recycled view that got the 20 px
                // audio padding can be restored before it shows another item.
                holder.padLeft = holder.imageView.getPaddingLeft();
                holder.padTop = holder.imageView.getPaddingTop();
                holder.padRight = holder.imageView.getPaddingRight();
                holder.padBottom = holder.imageView.getPaddingBottom();
                holder.formSetNameTV = view.findViewById(R.id.formSetNameTV);
                holder.formNameTV = view.findViewById(R.id.formNameTV);
                holder.rowLabelTV = view.findViewById(R.id.rowLabelTV);
                view.setTag(holder);
            }
        } else {
            holder = (MediaItemHolder) view.getTag();
        }

        FormMedia formMedia = this.formMedia.get(position);
        final String fileLocation = formMedia.getMediaLocation();
        // Clearing first keeps a recycled view from showing the previous item's thumbnail when
        // this file is missing or has another extension.
        holder.imageView.setImageDrawable(null);
        holder.imageView.setPadding(holder.padLeft, holder.padTop, holder.padRight, holder.padBottom);

        if (fileLocation != null) {
            imgFile = new File(fileLocation);
            if (imgFile.exists()) {
                // The thumbnail depends on the file extension. .photo is decoded at full size,
                // .mp4 takes a mini video frame turned 90 degrees, and .amr shows the audio icon
                // with 20 px padding. Any other extension, or a missing file, shows no image.
                if (fileLocation.endsWith(".photo")) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    holder.imageView.setImageBitmap(bitmap);
                } else if (fileLocation.endsWith(".mp4")) {
                    // A mini-size frame from the video; it is null when no frame can be read, in
                    // which case the image simply stays cleared.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(imgFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                    if (bitmap != null) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        // The rotated copy uses filtering to smooth the result; width and height
                        // swap after a 90-degree turn.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    holder.imageView.setImageBitmap(bitmap);
                } else if(fileLocation.endsWith(".amr")) {
                    // The cast requires the audio drawable to be a bitmap resource.
                    BitmapDrawable bmpDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.audio);
                    if (bmpDrawable != null) {
                        Bitmap bitmap = bmpDrawable.getBitmap();
                        holder.imageView.setPadding(20,20,20,20);
                        holder.imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }
        // A database connection is opened for every row drawn. The form set is found by the
        // media's local form id, and the form name by scanning that set's forms for a matching
        // form id; with no match the form name stays empty.
        DatabaseHelper dbhelper = null;
        try {
            dbhelper = new DatabaseHelper(context);
            if(dbhelper.open()) {
                String formSetName = "", formName = "";
                FormSet fs = dbhelper.getFormSetsByID(formMedia.getLocalFormID());
                // A null form set name is shown as an empty string.
                formSetName = fs.getName() == null ? "" : fs.getName();
                for(UserForm form : dbhelper.getFormsByFormSet(fs.getId())) {
                    if(form.getId() == formMedia.getFormID()) {
                        formName = form.getName();
                        break;
                    }
                }
                // The three labels are set only when open() succeeds.
                holder.formSetNameTV.setText(context.getString(R.string.settings_explore_formset, formSetName));
                holder.formNameTV.setText(context.getString(R.string.settings_explore_form, formName));
                holder.rowLabelTV.setText(context.getString(R.string.settings_explore_row, formMedia.getFormRowLabel()));
                dbhelper.close();
            }
        } catch (Exception e) {
            // Any exception while reading names, such as a null form set, shows "-" in all three
            // labels.
            holder.formSetNameTV.setText(context.getString(R.string.settings_explore_formset, "-"));
            holder.formNameTV.setText(context.getString(R.string.settings_explore_form, "-"));
            holder.rowLabelTV.setText(context.getString(R.string.settings_explore_row, "-"));
            if (dbhelper != null)
                dbhelper.close();
        }

        if(view!=null) {
            // Setting the listener on each call replaces the one left by the previous item on a
            // recycled view. Only .photo files open the dialog; taps on other items do nothing.
            view.setOnClickListener(v -> {
                if (imgFile != null && fileLocation != null) {
                    if (fileLocation.endsWith(".photo")) {
                        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                        dialog.setContentView(R.layout.photo_dialog);
                        Window window = dialog.getWindow();
                        if (window != null)
                            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                        // Default options decode the photo at full resolution.
                        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                        ImageView img = dialog.findViewById(R.id.imageView);
                        Bitmap bitmap = BitmapFactory.decodeFile(formMedia.getMediaLocation(),
                                bitmapOptions);
                        img.setImageBitmap(bitmap);
                        img.requestFocus();
                        dialog.show();
                    }
                }
            });
        }
        return view;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes when filtering moves an item.
        return i;
    }

    /**
     * The search fields below live inside this one Filter object and keep their values between
     * calls.
     */
    final Filter filter = new Filter() {

        // Each non-empty search sets only one of these two fields, so the other keeps its value
        // from an earlier search. Typing "pump" and then "@t1" keeps only items whose tag is "t1"
        // and whose label contains "pump".
        String formSetSearch = "", rowLabelSearch = "";

        @Override
        protected FilterResults performFiltering(CharSequence searchTerm) {
            ArrayList<FormMedia> filteredRecords = new ArrayList<>();

            // A null or empty search brings back every item from the snapshot without touching
            // either search field.
            if (searchTerm == null || searchTerm.length() == 0) {
                filteredRecords.addAll(formMediaAll);
            } else {
                String search = searchTerm.toString().toLowerCase(Locale.getDefault());
                // A lone "@" clears the tag search; "@abc" sets it to "abc".
                if(search.startsWith("@")) {
                    if(search.length() == 1)
                        formSetSearch = "";
                    else
                        formSetSearch = search.substring(1);
                } else {
                    rowLabelSearch = search;
                }
                for (FormMedia f : formMediaAll) {
                    // Labels must be non-null. A null tag becomes empty and so never equals a
                    // non-empty tag search. The label is lowercased with the default locale and
                    // the tag with the root locale.
                    String fLbl = f.getFormRowLabel().toLowerCase(Locale.getDefault());
                    String fTag = f.getRowTag() == null ? "" : f.getRowTag().toLowerCase(Locale.ROOT);
                    // With no tag search the label alone decides, and an empty label search keeps
                    // every item; with a tag search both the exact tag and the label must match.
                    if(formSetSearch.isEmpty()) {
                        if(rowLabelSearch.isEmpty())
                            filteredRecords.add(f);
                        else if (fLbl.contains(rowLabelSearch))
                            filteredRecords.add(f);
                    } else
                    if (formSetSearch.equals(fTag) && fLbl.contains(rowLabelSearch))
                        filteredRecords.add(f);
                }
            }
            Filter.FilterResults filterResults = new Filter.FilterResults();
            filterResults.values = filteredRecords;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter delivers results on the main thread, so the shared list is cleared and
            // refilled there before the list view is told to redraw.
            formMedia.clear();
            formMedia.addAll((ArrayList<FormMedia>) results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Holds the row's views and the image view's original padding, so a recycled row avoids
     * repeated findViewById calls and can reset its padding.
     */
    static class MediaItemHolder {
        MyImageView imageView;
        TextView formNameTV;
        TextView formSetNameTV;
        TextView rowLabelTV;
        int padLeft, padTop, padRight, padBottom;
    }
}
