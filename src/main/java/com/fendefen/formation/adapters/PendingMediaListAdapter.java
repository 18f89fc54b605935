/*
 * Shows a list where each row pairs up to two pending form media items, each with a label,
 * thumbnail, file size and resubmit button. getView binds a row from the DoubleMedia at that
 * position. It calls addBitmapsToList to build a thumbnail and readable size once per media id,
 * cached in the shared bitmaps array so later binds and recycled rows reuse them. Tapping a
 * resubmit button checks for a network connection and hands that item to a new MediaUploadService.
 * getMedia looks up an item by id across all pairs.
 */
package com.fendefen.formation.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.DoubleMedia;
import com.fendefen.formation.classes.FormMedia;
import com.fendefen.formation.controls.ui.media.MediaUploadService;
import com.fendefen.formation.controls.ui.media.MyImageView;
import com.fendefen.formation.helpers.NetworkUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class PendingMediaListAdapter extends ArrayAdapter<DoubleMedia> {
    private final Context context;
    private final List<DoubleMedia> pendingMedia;
    /**
     * Thumbnail and size cache keyed by media id; entries are only added, never removed or
     * replaced, so a changed file under the same id keeps its first thumbnail.
     */
    private final SparseArray<BitmapInfo> bitmaps;

    public PendingMediaListAdapter(Context context, List<DoubleMedia> pendingMedia) {
        super(context, R.layout.form_record_item, pendingMedia);
        this.bitmaps = new SparseArray<>();
        this.context = context;
        this.pendingMedia = pendingMedia;
    }

    private static class BitmapInfo {
        Bitmap bitmap;
        String fileSize;
    }

    private static String readableFileSize(long size) {
        if (size <= 0) return "0";
        String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // Picks the unit from the base-1024 logarithm: 1536 bytes gives about 1.06, so group 1,
        // and 1536/1024 = 1.5 is shown as "1.5 kB" with at most one decimal; zero or negative
        // sizes return "0" with no unit.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow list order rather than media ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DoubleMedia values = pendingMedia.get(position);
        final FormMedia media1 = values.media1;
        final FormMedia media2 = values.media2;
        View v;

        // Reuses the recycled row when one is given; the view lookups below run on every bind
        // because no holder is kept.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.list_item, null);
        } else v = convertView;
        int submitGreen = ContextCompat.getColor(context, R.color.submissionGreen);
        int transparent = ContextCompat.getColor(context, R.color.transparent);

        TextView lblListItem1 = v.findViewById(R.id.lblListItem1);
        TextView lblListItem2 = v.findViewById(R.id.lblListItem2);
        TextView fileSize1 = v.findViewById(R.id.size1);
        TextView fileSize2 = v.findViewById(R.id.size2);
        MyImageView img1 = v.findViewById(R.id.imageView1);
        MyImageView img2 = v.findViewById(R.id.imageView2);
        LinearLayout grid1 = v.findViewById(R.id.firstImage);
        LinearLayout grid2 = v.findViewById(R.id.secondImage);
        // Listeners are set again on each bind so a recycled row resubmits the media of its
        // current position, not one captured on an earlier bind.
        v.findViewById(R.id.reSubmit1).setOnClickListener(view -> {
            if (NetworkUtil.networkConnectionFound(context)) {
                // re upload media
                submitMediaToDb(context, media1);
                Toast.makeText(context, R.string.submitting_media, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.error_no_connection, Toast.LENGTH_LONG).show();
            }
        });
        v.findViewById(R.id.reSubmit2).setOnClickListener(view -> {
            if (NetworkUtil.networkConnectionFound(context)) {
                // re upload media
                submitMediaToDb(context, media2);
                Toast.makeText(context, R.string.submitting_media, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.error_no_connection, Toast.LENGTH_LONG).show();
            }
        });

        if (media1 != null) {
            lblListItem1.setText(media1.getFormRowLabel());
            // Builds the cache entry before reading it, so the first bind already shows the
            // thumbnail when the file exists.
            addBitmapsToList(media1);
            // Cleared first so a recycled row does not keep the previous item's size and picture
            // when there is no cached info.
            fileSize1.setText("");
            img1.setImageDrawable(null);
            BitmapInfo info1 = bitmaps.get(media1.getId());
            if (info1 != null) {
                grid1.setVisibility(View.VISIBLE);
                fileSize1.setText(info1.fileSize);
                img1.setImageBitmap(info1.bitmap);
            }
            // Green marks a submitted item; transparent resets a recycled row that was green
            // before.
            grid1.setBackgroundColor(media1.isSubmitted() ? submitGreen : transparent);
        }

        String src2;
        if (media2 == null) {
            // INVISIBLE rather than GONE, so the empty second cell still keeps its space in the
            // layout.
            grid2.setVisibility(View.INVISIBLE);
            src2 = null;
        } else {
            grid2.setVisibility(View.VISIBLE);
            src2 = media2.getMediaLocation();
            if (src2 != null) {
                lblListItem2.setText(media2.getFormRowLabel());
                addBitmapsToList(media2);
                BitmapInfo info2 = bitmaps.get(media2.getId());
                img2.setImageDrawable(null);
                if (info2 != null) {
                    fileSize2.setText(info2.fileSize);
                    img2.setImageBitmap(info2.bitmap);
                }
                img2.setSrc(src2);
                grid2.setBackgroundColor(media2.isSubmitted() ? submitGreen : transparent);
            }
        }

        if (media1 != null && media1.getMediaLocation() != null) img1.setSrc(media1.getMediaLocation());

        return v;
    }

    /**
     * Creates an entry only when none exists for the id and the file is on disk; a missing file
     * leaves no entry, so the work is tried again on the next bind.
     */
    private void addBitmapsToList(FormMedia media1) {
        String location1;
        location1 = media1.getMediaLocation();
        // store bitmap before proceeding
        if (bitmaps.get(media1.getId()) == null && location1 != null) {
            File file = new File(location1);
            if (file.exists()) {
                BitmapInfo info = new BitmapInfo();
                info.fileSize = readableFileSize(file.length());
                // Type 1 is decoded as a full image and then scaled and cropped to 150x150; type 2
                // gets a video frame thumbnail at MINI_KIND size; any other type is cached with
                // its size but no bitmap.
                switch (media1.getType()) {
                    case 1:
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inMutable = true;
                        Bitmap bmp1 = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
                        info.bitmap = ThumbnailUtils.extractThumbnail(bmp1, 150, 150);
                        break;
                    case 2:
                        VideoView videoView = new VideoView(context);
                        videoView.setVideoPath(file.getAbsolutePath());
                        info.bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
                        break;
                }
                bitmaps.put(media1.getId(), info);
            }
        }
    }

    /**
     * Scans every pair and keeps the last match, comparing the id with media1 and, only for pairs
     * whose media1 is null, with media2; returns a new empty FormMedia when nothing matches.
     */
    public FormMedia getMedia(int position) {
        FormMedia res = new FormMedia();
        for (DoubleMedia values : pendingMedia) {
            if (values.media1 != null) {
                if (position == values.media1.getId()) {
                    res = values.media1;
                }
            } else if (values.media2 != null) {
                if (position == values.media2.getId()) {
                    res = values.media2;
                }
            }
        }

        return res;
    }

    /**
     * Each tap builds a fresh MediaUploadService and uploads the media under its own filled-form
     * id.
     */
    private void submitMediaToDb(Context context, FormMedia media) {
        MediaUploadService service = new MediaUploadService(context);
        service.uploadMedia(media, media.getFilledFormID());
    }
}
