/*
 * An image view that carries metadata for one piece of form media (type, location, row label and
 * tag, uuid and extension) and can record it through MediaUploadService. The XML constructor reads
 * the media type from styled attributes. setImageBitmap marks the view as holding user media.
 * addMediaToDb inserts a record with a new UUID the first time and updates it by that UUID
 * afterwards. It then assigns src, which notifies any registered OnSrcChangeListener.
 */
package com.fendefen.formation.controls.ui.media

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.fendefen.formation.R
import com.fendefen.formation.activities.FormsActivity
import com.fendefen.formation.classes.FormMedia
import com.fendefen.formation.enums.Media
import com.fendefen.formation.helpers.MyApplication
import java.util.UUID
import org.json.JSONArray

open class MyImageView : AppCompatImageView {
    interface OnSrcChangeListener {
        fun onSrcChanged(view: MyImageView, src: String)
    }

    var isOnlineImage: Boolean = false
    var isUserMediaLoaded: Boolean = false
    var locationID: Int = 0
    var rowLabel: String = ""
    var rowTag: String = ""
    var tagListData: JSONArray? = null

    var fileExtension: String? = null
    var mediaType: Media = Media.Photo
    /**
     * An empty string means no record has been written yet. A null value is not equal to "", so it
     * takes the update path in addMediaToDb.
     */
    var uuid: String? = ""

    var src: String = ""
        set(src) {
            field = src

            // The listener fires on every assignment, even when the value does not change.
            onSrcChangeListener?.onSrcChanged(this, src)
        }

    private var onSrcChangeListener: OnSrcChangeListener? = null

    fun setOnSrcChangeListener(l: OnSrcChangeListener?) {
        onSrcChangeListener = l
    }

    constructor(context: Context):super(context)

    /**
     * Reads integer index 0 of the MyImageView styleable: 0 gives Photo, 1 gives Video and 2 gives
     * Audio. A missing attribute reads as 0, and other values keep the default Photo.
     */
    constructor(context: Context, attrs: AttributeSet):this(context, attrs, 0){
        val typedArray = context.theme.
                obtainStyledAttributes(attrs, R.styleable.MyImageView, 0, 0)
        try {

            mediaType = when (typedArray.getInteger(0, 0)) {
                0 -> Media.Photo
                1 -> Media.Video
                2 -> Media.Audio
                else -> mediaType
            }
        } finally {
            // The typed array is recycled in finally, so this also happens if reading throws.
            typedArray.recycle()
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int):super(context, attrs, defStyle)

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)

        // The flag is set for any bitmap, a null bitmap included.
        isUserMediaLoaded = true
    }

    fun addMediaToDb(context: Context, src: String?, submittedStatus:Int) {
        val mMediaUploadService =  MediaUploadService(context)

        if (!src.isNullOrEmpty()) {
            val media = FormMedia()
            // The type is stored one-based from the enum ordinal, so the first Media constant is
            // stored as 1.
            media.type = mediaType.ordinal + 1
            media.mediaLocation = src
            media.userID = MyApplication.currentUser.getUserID()
            media.locationID = locationID
            // The local form ID and the form ID both come from the current form's id.
            media.localFormID = FormsActivity.currentForm.getId()
            media.formID = FormsActivity.currentForm.getId()
            media.status = submittedStatus
            media.fileExtension = fileExtension
            media.formRowLabel = rowLabel
            media.rowTag = rowTag

            // The first save creates a UUID and keeps it on the view, so later calls update the
            // same record instead of inserting again.
            if (uuid == "") {
                media.uuid = UUID.randomUUID().toString()
                uuid = media.uuid
                mMediaUploadService.insertMedia(media)
            } else {
                media.uuid = uuid
                mMediaUploadService.updateMedia(media)
            }
        }

        // A null or empty src writes no record. An empty src still replaces src and notifies the
        // listener, while null leaves src unchanged.
        if (src != null)
            this.src = src
    }

    fun setMaxDimensions() {
        adjustViewBounds = true
        // These limits are in pixels. With adjustViewBounds the image scales inside them while
        // keeping its aspect ratio.
        maxWidth = 250
        maxHeight = 330
        // This replaces any existing layout params with plain wrap-content ones.
        layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
