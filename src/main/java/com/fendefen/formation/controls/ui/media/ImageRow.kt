/*
 * Runs one form row that holds up to twenty image slots. Each slot can be filled by camera,
 * gallery, fullscreen editor, signature capture or server download, and viewed, edited or removed.
 * initialiseRow must run first: it creates the coroutine job, sets the row-type flags, fixes the
 * base file name and sets which slots show. Tapping a slot opens a text-matched option menu whose
 * actions create media files under the form's directory and hand them to FormsActivity. The slot,
 * file and name being worked on are published through MyApplication and ItemAdapter statics.
 * Downloads run on Dispatchers.IO and their result is applied to the current slot on the main
 * thread.
 */
package com.fendefen.formation.controls.ui.media

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.databinding.ViewDataBinding

import com.google.gson.Gson
import com.fendefen.formation.R
import com.fendefen.formation.activities.FormsActivity
import com.fendefen.formation.adapters.ItemAdapter
import com.fendefen.formation.classes.FormMedia
import com.fendefen.formation.controls.data.ImageRowData
import com.fendefen.formation.controls.ui.CustomTableRow
import com.fendefen.formation.databinding.ImageRowBinding
import com.fendefen.formation.enums.Media
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import com.fendefen.formation.helpers.NetworkUtil
import com.fendefen.formation.helpers.toast
import com.fendefen.formation.serviceClasses.MediaDetails

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Acts as its own CoroutineScope, so every launch in this row shares the row's job and the IO
 * dispatcher.
 */
class ImageRow(binding: ViewDataBinding) : CustomTableRow(binding), CoroutineScope {
    /**
     * Set to true only in getPreDownloadedImagePath, when the template file for the row's default
     * value exists on disk; preloadImages then keeps the default value instead of
     * ItemAdapter.imageSource.
     */
    private var isDefault: Boolean? = null
    /**
     * True for editable-image rows that have a default value. It makes the edit and view actions
     * use preDownloadedImagePath instead of looking up the slot's uuid.
     */
    private var isPreDownloaded: Boolean = false
    /**
     * Null until initialiseRow runs; later code unwraps it with !!, so initialiseRow must run
     * before any slot is tapped.
     */
    private var editableImage: Boolean? = null
    private var isDocusign: Boolean = false
    /**
     * Held so that repeated taps on the add button cancel the previous edit-only warning instead
     * of stacking toasts.
     */
    private var toast: Toast? = null

    private val mBinding: ImageRowBinding = binding as ImageRowBinding

    override fun getMBinding(): ImageRowBinding = mBinding

    /**
     * As a lateinit property, any launch before initialiseRow throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var job: Job

    /**
     * Work started with launch here runs on Dispatchers.IO under job, which keeps the blocking web
     * service call in downloadMedia off the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    /**
     * hideImages runs first so that setMinNumberOfVisibleImages starts with only the first slot
     * showing. imageName is set before anything calls getMediaFile, which builds file names from
     * it.
     */
    override fun initialiseRow() {
        job = Job()
        hideImages()
        imageName = getImageName()
        editableImage = rowConstructor.type == "editableImage"
        isDocusign = rowConstructor.type == "docusign"
        // Resource id 0 clears whatever drawable the expand/collapse image held.
        mBinding.expandCollapseImage.setImageResource(0)
        mBinding.imageLayout.visibility = View.VISIBLE
        mBinding.imageView1.setOnClickListener(imageOnClickListener())

        //check if editableImage has a default image
        //if yes, preload this
        if (rowConstructor.getDefaultValue() != "" && editableImage!!) {
            // Preloading fills the first slot's src from the template file and may rewrite
            // ItemAdapter.imageSource, which the picker actions read later.
            isPreDownloaded = true
            this.preloadImages()
        }

        // Editable-image and docusign rows never show the add button. Other rows show it until
        // addNewImage hides it at the maximum.
        if (!editableImage!! && !isDocusign)
            mBinding.addImageButton.visibility = View.VISIBLE
        else
            mBinding.addImageButton.visibility = View.GONE

        this.setMinNumberOfVisibleImages()
        this.addListeners()

        mBinding.addImageButton.setOnClickListener(addImageOnClickListener())

    }

    private fun hideImages() {
        mBinding.imageView2.visibility = View.GONE
        mBinding.imageView3.visibility = View.GONE
        mBinding.imageView4.visibility = View.GONE
        mBinding.imageView5.visibility = View.GONE
        mBinding.imageView6.visibility = View.GONE
        mBinding.imageView7.visibility = View.GONE
        mBinding.imageView8.visibility = View.GONE
        mBinding.imageView9.visibility = View.GONE
        mBinding.imageView10.visibility = View.GONE
        mBinding.imageView11.visibility = View.GONE
        mBinding.imageView12.visibility = View.GONE
        mBinding.imageView13.visibility = View.GONE
        mBinding.imageView14.visibility = View.GONE
        mBinding.imageView15.visibility = View.GONE
        mBinding.imageView16.visibility = View.GONE
        mBinding.imageView17.visibility = View.GONE
        mBinding.imageView18.visibility = View.GONE
        mBinding.imageView19.visibility = View.GONE
        mBinding.imageView20.visibility = View.GONE
        mBinding.addImageButton.visibility = View.VISIBLE
    }

    /**
     * Builds the option list from the tapped slot's state and then dispatches on the chosen entry.
     * Entries are matched by their localized string text, so a branch only fires when its string
     * was put into items.
     */
    private fun showImagePicker(view: View) {
        val currentImageView = view as MyImageView
        currentImageView.rowLabel = rowConstructor.getLabel()
        currentImageView.rowTag = rowConstructor.getItemTag()
        // Called for its side effect: it refreshes preDownloadedImagePath, which the edit and view
        // branches compare against. The return value is ignored.
        if (isPreDownloaded) {
            // Find if any preloaded image is found
            this.getPreDownloadedImagePath()
        }

        // Example: an empty, non-online slot in a camera-only row offers only take photo and
        // cancel. A loaded slot in an ordinary row offers edit, view, new, remove and cancel.
        val items = if (!currentImageView.isUserMediaLoaded) {
            // no image is loaded
            if (!currentImageView.isOnlineImage) {
                //local temp media should be created
                if (isDocusign) {
                    //Signature should be shown/edited on full screen
                    this.displaySignature(currentImageView)
                    // An empty docusign slot skips the menu and goes straight to the fullscreen
                    // editor with a new signature file.
                    return
                } else {
                    // MyApplication.isSentinel() limits the menu to the camera in the same way as
                    // a camera-only row.
                    if (rowConstructor.isCameraOnly || MyApplication.isSentinel())
                        arrayOf(
                            context.getString(R.string.photo_take),
                            context.getString(R.string.cancel)
                        )
                    else
                        arrayOf(
                            context.getString(R.string.photo_new),
                            context.getString(R.string.photo_take),
                            context.getString(R.string.media_choose),
                            context.getString(R.string.cancel)
                        )
                }
            } else {
                //online media should be downloaded
                if (isDocusign) {
                    // An online slot that is not yet loaded can only be downloaded or dismissed.
                    arrayOf(
                        context.getString(R.string.sig_download),
                        context.getString(R.string.cancel)
                    )
                } else {
                    arrayOf(
                        context.getString(R.string.photo_download),
                        context.getString(R.string.cancel)
                    )
                }
            }
        } else {
            //image is loaded!
            if (editableImage!! && rowConstructor.getDefaultValue().isNotEmpty()) {
                //Template \ predefinied image should be editable \ viewable \ cancellable
                arrayOf(
                    context.getString(R.string.photo_edit),
                    context.getString(R.string.photo_view),
                    context.getString(R.string.cancel)
                )
            } else {
                //user media should be viewable, editable, removable
                if (rowConstructor.isEditOnly)
                    // Edit-only rows allow editing and viewing but never remove or new.
                    arrayOf(
                        context.getString(R.string.photo_edit),
                        context.getString(R.string.photo_view),
                        context.getString(R.string.cancel)
                    )
                else {
                    // Camera-only rows can view or remove a loaded image but cannot edit it.
                    if (rowConstructor.isCameraOnly)
                        arrayOf(
                            context.getString(R.string.photo_view),
                            context.getString(R.string.photo_remove),
                            context.getString(R.string.cancel)
                        )
                    else
                        arrayOf(
                            context.getString(R.string.photo_edit),
                            context.getString(R.string.photo_view),
                            context.getString(R.string.photo_new),
                            context.getString(R.string.photo_remove),
                            context.getString(R.string.cancel)
                        )
                }
            }
        }

        val builder = AlertDialog.Builder(context, R.style.DarkPopUpTheme)
        builder.setTitle(R.string.photo_options)
        builder.setCancelable(false)
        // The tapped slot becomes MyApplication.currentView before any action runs. editFile,
        // saveAndSetBitmap and the download callback all read it.
        builder.setItems(items) { dialog, position ->
            MyApplication.currentView = currentImageView

            if (items[position] == context.getString(R.string.photo_new) || items[position] == context.getString(
                    R.string.sig_take
                )
            ) {
                // Creates an empty media file as the current media, then opens the fullscreen
                // editor with no source file and no tag data.
                getMediaFile(items[position].toString())
                (context as FormsActivity).fullscreenEdit(null, null, isDocusign)
            } else if (items[position] == context.getString(R.string.photo_edit) || items[position] == context.getString(
                    R.string.sig_view
                )
            ) {
                if (isPreDownloaded) {
                    val preDownloadedDir = File(
                        MyApplication.getMediaStorageDirectory()
                            .toString() + File.separator + rowConstructor.getFormStructureId()
                    )
                    val preLoadedImageItemPathWithExtension =
                        preDownloadedDir.toString() + "/" + rowConstructor.getDefaultValue() + ".photo"
                    // The paths match only when getPreDownloadedImagePath fell back to the
                    // template. For example, with form structure 42 and default value logo, the
                    // path is <storage>/42/logo.photo. The template is then copied into a fresh
                    // file and the copy is edited, so the template itself never changes.
                    if (preDownloadedImagePath == preLoadedImageItemPathWithExtension) {
                        //find pre-downloaded image
                        val preloadedFilePath = File(preLoadedImageItemPathWithExtension)
                        if (preloadedFilePath.exists()) {
                            //copy to a new file and edit
                            val mediaFile = getMediaFile(items[position].toString())
                            // Overwrite must be true because getMediaFile has already created the
                            // empty target. 8 KiB is the copy buffer size.
                            preloadedFilePath.copyTo(mediaFile, true, 8 * 1024)
                            // Clearing uuid and setting locationID to 0 marks the copy as new
                            // media that is not yet tied to a stored record.
                            currentImageView.uuid = ""
                            currentImageView.locationID = 0
                            currentImageView.src = mediaFile.absolutePath
                            editFile(mediaFile, currentImageView)
                        }
                    } else {
                        //edit
                        editImageFromImageView(currentImageView)
                    }
                } else {
                    //edit
                    editImageFromImageView(currentImageView)
                }
            } else if (items[position] == context.getString(R.string.photo_view)) {
                // The viewer is a separate fullscreen translucent dialog. Its local name shadows
                // the menu's dialog parameter inside this branch only.
                val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
                dialog.setContentView(R.layout.photo_dialog)
                dialog.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )

                var mediaPath = ""
                // Preloaded rows always view the pre-downloaded path. Other rows resolve the
                // slot's uuid through the media database, and uuid must be non-null here.
                if (isPreDownloaded) {
                    val file = File(preDownloadedImagePath)
                    if (file.exists()) {
                        mediaPath = file.absolutePath
                    }
                } else {
                    val currentPhotoPath = getImagePathByID(currentImageView.uuid!!)
                    val file = File(currentPhotoPath)
                    if (file.exists()) {
                        mediaPath = file.absolutePath
                    }
                }
                // When neither lookup leads to an existing file, the viewer is built but never
                // shown.
                if (mediaPath.isNotEmpty()) {
                    val bitmapOptions = BitmapFactory.Options()
                    val iv = dialog.findViewById(R.id.imageView) as ImageView
                    val myBitmap = BitmapFactory.decodeFile(mediaPath, bitmapOptions)
                    iv.setImageBitmap(myBitmap)
                    iv.requestFocus()
                    dialog.show()
                }
            } else if (items[position] == context.getString(R.string.photo_remove)) {
                // A slot with a null uuid is left untouched. Otherwise the file, the row data
                // entry and the database record are all cleared.
                val mediaUUID = currentImageView.uuid
                if (mediaUUID != null) {
                    val currentPhotoPath = getImagePathByID(mediaUUID)
                    val file = File(currentPhotoPath)
                    if (file.exists())
                        file.delete()
                    // The first slot stays visible as the tap target and is only marked empty. Any
                    // other slot collapses, and the add button returns so space can be refilled.
                    if (currentImageView === mBinding.imageView1) {
                        currentImageView.isUserMediaLoaded = false
                    } else {
                        currentImageView.visibility = View.GONE
                        mBinding.addImageButton.visibility = View.VISIBLE
                    }
                    currentImageView.setImageResource(R.drawable.tap_to_add)
                    currentImageView.src = ""
                    currentImageView.uuid = ""
                    currentImageView.isOnlineImage = false
                    // Only the first srcs entry whose src equals the removed uuid is cleared.
                    for (tempLastEditField in (rowData as ImageRowData).srcs) {
                        if (tempLastEditField.src == mediaUUID) {
                            tempLastEditField.src = ""
                            break
                        }
                    }
                    // Deletes the stored media record and flags the form as changed.
                    MediaUploadService(context).deleteMediaByUUID(mediaUUID)
                    FormsActivity.getInstance().hasChanges = true
                }
            } else if (items[position] == context.getString(R.string.photo_take)) {
                // An empty VmPolicy.Builder builds a policy with no checks, and setVmPolicy
                // replaces the process-wide VM policy with it before the camera intent is sent.
                val builder1 = StrictMode.VmPolicy.Builder()
                StrictMode.setVmPolicy(builder1.build())
                // The camera app writes into this newly created file through a FileProvider
                // content uri. The hosting activity receives the outcome under request code 100.
                val mediaFile = getMediaFile(items[position].toString())
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                val uri = FileProvider.getUriForFile(
                    context, MyApplication.getAuthorityProvider(),
                    mediaFile
                )
                val photoNewMessage =
                    context.getString(R.string.photo_take) + ":"
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                ActivityCompat.startActivityForResult(
                    context as Activity, Intent.createChooser(
                        intent,
                        photoNewMessage
                    ), 100, Bundle()
                )
            } else if (items[position] == context.getString(R.string.media_choose)) {
                // A new current media file is prepared before the gallery chooser opens. The pick
                // comes back to the activity under request code 200.
                getMediaFile(items[position].toString())
                val pictureMessage =
                    context.getString(R.string.media_choose) + ":"
                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                ActivityCompat.startActivityForResult(
                    context as Activity, Intent.createChooser(
                        intent,
                        pictureMessage
                    ), 200, Bundle()
                )
            } else if (items[position] == context.getString(R.string.photo_download) || items[position] == context.getString(
                    R.string.sig_download
                )
            ) {
                // Without a connection only a toast is shown. With one, the slot's locationID and
                // mediaType are sent so the server can locate the file.
                val isNetworkAvailable = NetworkUtil.networkConnectionFound(context)
                if (isNetworkAvailable)
                // Send ImageItem ID and MediaType and let the server retrieve the image
                    getMediaForForm(
                        currentImageView.locationID,
                        currentImageView.mediaType
                    )
                else
                    Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show()
            } else if (items[position] == context.getString(R.string.cancel)) {
                // Dismisses the option list dialog passed to this handler.
                dialog.dismiss()
            }
        }
        builder.show()
    }

    /**
     * Edits the file stored for the slot's uuid. Nothing happens if the uuid is null or no file
     * exists at the resolved path.
     */
    private fun editImageFromImageView(currentImageView: MyImageView) {
        val mediaUUID = currentImageView.uuid
        if (mediaUUID != null) {
            val mediaLocation = getImagePathByID(mediaUUID)
            val file = File(mediaLocation)
            if (file.exists())
                editFile(file, currentImageView)
        }
    }

    /**
     * An id containing a hyphen is treated as a UUID; any other id is parsed as an integer
     * location id. For example, "17" looks up location 17. Empty ids, non-numeric ids and ids
     * without a matching record all return "".
     */
    private fun getImagePathByID(imageId: String): String {
        val currentFormImage: FormMedia?
        val mediaService = MediaUploadService(context)
        var file = ""
        if (imageId.isNotEmpty()) {
            if (imageId.contains("-")) {
                currentFormImage = mediaService.getFormMediaByUUID(imageId)
                if (currentFormImage != null) {
                    file = currentFormImage.mediaLocation!!
                }
            } else {
                try {
                    currentFormImage = mediaService.getFormMediaByLocationID(imageId.toInt())
                    if (currentFormImage != null) {
                        file = currentFormImage.mediaLocation!!
                    }
                } catch (nfe: NumberFormatException) {
                    //do nothing
                }
            }
        }
        return file
    }

    /**
     * Cleaned tag-and-label string from getImageName; every media file name in this row starts
     * with it.
     */
    private var imageName = ""

    /**
     * Files live in the app's external Pictures directory, in a subfolder named by the form
     * structure id. If "A1-Photo.photo" and "A1-Photo 1.photo" both exist, the loop settles on
     * "A1-Photo 2.photo". For the remove and cancel options the existing base file is reused.
     */
    private fun getMediaFile(option: String): File {
        //first check whether the mediafile exists in app folder
        //if yes and if its not an option to remove create a new file
        val relativePath = Environment.DIRECTORY_PICTURES +
                File.separator + rowConstructor.getFormStructureId()
        val dir = context.getExternalFilesDir(relativePath)

        var fileName = imageName
        var file = File(dir, "$imageName.photo")
        if (file.exists() && option != context.getString(R.string.photo_remove) && option != context.getString(
                R.string.cancel
            )
        ) {
            var count = 0
            while (file.exists()) {
                count++
                fileName = "$imageName $count"
                file = File(dir, "$fileName.photo")
            }
        }
        // createNewFile leaves an existing file untouched, which matters when the base name is
        // reused. The chosen name and file then become MyApplication's current media.
        file.createNewFile()
        MyApplication.setCurrentMediaName("$fileName.photo")
        MyApplication.currentMediaFile = file
        return file
    }

    /**
     * Publishes the file, its name and the slot as current media state in MyApplication, then
     * passes the file and the slot's tagListData to the fullscreen editor.
     */
    private fun editFile(file: File, currentImageView: MyImageView) {
        MyApplication.currentMediaFile = file
        MyApplication.setCurrentMediaName(file.name)
        MyApplication.currentView = currentImageView
        (context as FormsActivity).fullscreenEdit(file, currentImageView.tagListData, isDocusign)
    }

    /**
     * Creates a new signature file as the current media and opens the editor with no source file.
     */
    private fun displaySignature(currentImageView: MyImageView) {
        MyApplication.currentView = currentImageView
        this.getMediaFile("sig")//create a new file for the signature
        (context as FormsActivity).fullscreenEdit(null, null, isDocusign)
    }

    /**
     * Strips characters that are unsafe in file names. For example, tag "A1" and label "Photo:
     * front/back" give "A1-Photo frontback".
     */
    private fun getImageName(): String {
        val replaceCharList = arrayOf("|", "\\", "?", "*", "<", "\"", ":", ">", "+", "[", "]", "/", "'")
        var label = rowConstructor.getItemTag() + "-" + rowConstructor.getLabel()
        for (replaceCharItem in replaceCharList) {
            if (label.contains(replaceCharItem))
                label = label.replace(replaceCharItem, "")
        }

        return label
    }

    /**
     * Each call creates a new listener that passes the tapped view to showImagePicker.
     */
    private fun imageOnClickListener(): View.OnClickListener {
        return View.OnClickListener { view -> showImagePicker(view) }
    }

    private fun addImageOnClickListener(): View.OnClickListener {
        return View.OnClickListener { addNewImage() }
    }

    /**
     * Runs only if the pre-downloaded file exists. It chooses the image source in this order: the
     * default value in the template case, then a non-empty ItemAdapter.imageSource (also copied
     * into the first slot's uuid), then the default value.
     */
    private fun preloadImages() {
        var defaultValue: String
        val preloadedFile = File(this.getPreDownloadedImagePath())
        if (preloadedFile.exists()) {
            defaultValue = if (isDefault == true) {
                rowConstructor.getDefaultValue()
            } else {
                if (ItemAdapter.imageSource.isNotEmpty()) {
                    mBinding.imageView1.uuid = ItemAdapter.imageSource
                    ItemAdapter.imageSource
                } else {
                    rowConstructor.getDefaultValue()
                }
            }
            // Writes the choice back into ItemAdapter's shared statics and points the first slot's
            // src at the file.
            ItemAdapter.imageSource = defaultValue
            ItemAdapter.preloadedImagePath = preloadedFile.absolutePath
            mBinding.imageView1.src = preloadedFile.absolutePath
        }

    }

    /**
     * Cached between calls. The template fallback in getPreDownloadedImagePath only recomputes it
     * while it is empty.
     */
    private var preDownloadedImagePath = ""

    /**
     * Resolves the path in this order: the first slot's uuid, then ItemAdapter.imageSource, both
     * through the media database, then the template file. If none of these apply, the cached value
     * is returned unchanged.
     */
    private fun getPreDownloadedImagePath(): String {
        val itemImageUUID = mBinding.imageView1.uuid
        if (itemImageUUID != null && itemImageUUID.isNotEmpty()) {
            // UUID exists already
            // previous Image Item is available in DB
            preDownloadedImagePath = getImagePathByID(itemImageUUID)
        } else if (ItemAdapter.imageSource.isNotEmpty()) {
            preDownloadedImagePath = getImagePathByID(ItemAdapter.imageSource)
        } else if (preDownloadedImagePath.isEmpty() && ItemAdapter.imageSource.isEmpty()) {
            // Example: form structure 42 with default value logo gives <media
            // storage>/42/logo.photo. If that file exists, isDefault is set and the first slot's
            // uuid is cleared; if not, the path becomes "".
            val preLoadedImageItemPathWithExtension =
                rowConstructor.getFormStructureId().toString() + "/" + rowConstructor.getDefaultValue() + ".photo"
            val downloadedDir = MyApplication.getMediaStorageDirectory().toString()
            var preDownloadedPath =
                downloadedDir + "/" + preLoadedImageItemPathWithExtension
            val defaultImage = File(preDownloadedPath)
            if (defaultImage.exists()) {
                isDefault = true
                mBinding.imageView1.uuid = ""
            } else {
                preDownloadedPath = ""
            }
            preDownloadedImagePath = preDownloadedPath
        }
        return preDownloadedImagePath
    }

    /**
     * Turns downloaded base64 data into a PNG file and shows it in the current slot, or in the
     * first slot when no slot is current.
     */
    private fun saveAndSetBitmap(data: String) {
        try {
            val formName = FormsActivity.formName.replace("/", " ")
            val fileFullName = "$formName $imageName"
            val imageFile = getMediaFile("")

            // Overrides the name set by getMediaFile. Slashes in the form name become spaces, so
            // form "Site/A" with image "A1-Photo" gives "Site A A1-Photo".
            MyApplication.setCurrentMediaName(fileFullName)
            if (null == MyApplication.currentView) {
                MyApplication.currentView = mBinding.imageView1
            }

            val decodedString = Base64.decode(data, Base64.DEFAULT)
            val options = BitmapFactory.Options()
            // A 16 KiB decode scratch buffer. inMutable asks the decoder for a mutable bitmap.
            options.inTempStorage = ByteArray(16 * 1024)
            options.inPurgeable = true
            options.inMutable = true // *important: force decoder to return mutable bitmap

            // If the bytes do not decode, the method returns and leaves the empty file from
            // getMediaFile on disk and the slot unchanged.
            val decodedByte = BitmapFactory.decodeByteArray(
                decodedString, 0, decodedString.size,
                options
            ) ?: return

            val fos = FileOutputStream(imageFile)
            // PNG is lossless, so the quality argument has no effect on the output.
            decodedByte.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            (MyApplication.currentView as MyImageView).uuid = ""
            (MyApplication.currentView as MyImageView).setImageBitmap(decodedByte)
            (MyApplication.currentView as MyImageView).mediaType = Media.Photo
            (MyApplication.currentView as MyImageView).addMediaToDb(
                context,
                imageFile.absolutePath,
                1
            )
            (MyApplication.currentView as? MyImageView)?.isUserMediaLoaded = true
        } catch (e: IOException) {
            // Only IOException is caught here. Other exceptions, such as IllegalArgumentException
            // from Base64.decode on malformed input, pass to the caller.
            e.printStackTrace()
        }

    }

    /**
     * Treats layout children 2 through 21 of imageLayout as the twenty slots and gives each one
     * the picker listener.
     */
    private fun addListeners() {
        for (j in 0 until 20) {
            val view = mBinding.imageLayout.getChildAt(j + 2) as MyImageView
            view.setOnClickListener(imageOnClickListener())
        }
    }

    /**
     * Example: with a minimum of 3, the first three hidden slots become visible, and the loop
     * stops at the next hidden slot beyond the limit. A minimum of 0 or 1 changes nothing.
     */
    private fun setMinNumberOfVisibleImages() {
        val minPhotoLimit: Int? = rowConstructor.getMinPhotoLimit()
        if (minPhotoLimit!! > 1) {
            for (j in 0 until 20) {
                var view: MyImageView
                try {
                    view = mBinding.imageLayout.getChildAt(j + 2) as MyImageView
                } catch (ex: Exception) {
                    break
                }

                if (view.visibility == View.GONE || view.visibility == View.INVISIBLE) {
                    if (j + 1 <= rowConstructor.getMinPhotoLimit()!!) {
                        view.visibility = View.VISIBLE
                        view.setOnClickListener(imageOnClickListener())
                    } else {
                        break
                    }
                }
            }
        }
    }

    /**
     * Each tap reveals only the next hidden slot. With a max limit of 5, making a fifth slot visible
     * hides the add button. Twenty slots is the hard cap.
     */
    private fun addNewImage() {
        // Edit-only rows refuse to add slots and show a single replaceable warning instead.
        if (this.rowConstructor.isEditOnly) {
            if (null != toast) {
                toast!!.cancel()
            }
            toast = Toast.makeText(context, R.string.error_edit_only, Toast.LENGTH_SHORT)
            toast?.show()
            return
        }

        for (j in 0 until 20) {
            var view: MyImageView
            try {
                view = mBinding.imageLayout.getChildAt(j + 2) as MyImageView
            } catch (ex: Exception) {
                break
            }

            if (view.visibility == View.GONE || view.visibility == View.INVISIBLE) {
                // Counts the visible slots before revealing one, so the comparison against the
                // maximum uses the count before this tap.
                val visibleCount = (0 until 20).count { mBinding.imageLayout.getChildAt(it + 2)?.visibility == View.VISIBLE }
                if (visibleCount < rowConstructor.getMaxPhotoLimit()) {
                    view.visibility = View.VISIBLE
                    view.setOnClickListener(imageOnClickListener())
                }
                // One more slot shows now, or the maximum was already reached
                if (visibleCount + 1 == 20 || visibleCount + 1 >= rowConstructor.getMaxPhotoLimit()) {
                    mBinding.addImageButton.visibility = View.GONE
                }
                break
            }
        }
    }

    /**
     * The request wraps NetworkClient.serviceParams plus a Gson-serialized MediaDetails with the
     * media type, location, user and company under "Details". It calls the DownloadMedia method.
     */
    private fun getMediaForForm(locationID: Int, mediaType: Media?) {
        val requestHashMap = HashMap<String, Any>()
        //params
        val networkClient = NetworkClient()
        val jsonParams = networkClient.serviceParams

        val gson = Gson()
        val mediaDetails = MediaDetails()
        mediaDetails.mediaType = mediaType
        mediaDetails.locationID = locationID
        mediaDetails.userID = MyApplication.currentUser.userID
        mediaDetails.companyID = MyApplication.currentUser.companyID
        jsonParams["Details"] = gson.toJson(mediaDetails)
        requestHashMap["params"] = jsonParams

        requestHashMap["method"] = "DownloadMedia"
        requestHashMap["id"] = "kServiceGetMediaForForm"

        // Runs on Dispatchers.IO. Any exception from downloadMedia is printed and the download is
        // dropped without touching the slot.
        launch {
            val result: String = try {
                downloadMedia(requestHashMap)
            } catch (ex: Exception) {
                ex.printStackTrace()
                return@launch
            }
            withContext(Dispatchers.Main) {
                // downloadMedia returns the image_not_found text for every failed lookup, so that
                // string serves as the failure marker here.
                if (result != context.getString(R.string.image_not_found))
                    saveAndSetBitmap(result)
                else {
                    // Marks the current slot as online predefined media with the download icon.
                    // While no user media is loaded, the next tap offers download again.
                    context.toast(result)
                    (MyApplication.currentView as MyImageView).mediaType = Media.Predefine
                    (MyApplication.currentView as MyImageView).isOnlineImage = true
                    (MyApplication.currentView as MyImageView).src =
                            rowConstructor.getDefaultValue()
                    (MyApplication.currentView as MyImageView).setImageResource(R.drawable.drw_download)
                }
            }
        }

    }

    /**
     * Wraps the blocking web service call in suspendCoroutine; the call runs on the caller's IO
     * thread. It resumes with the base64 data field on success, with the image_not_found text for
     * a null response, a missing result or a non-"true" success, and with the exception otherwise.
     */
    private suspend fun downloadMedia(requestHashMap: Map<String, Any>): String = suspendCoroutine { continuation ->
        // download image
        try {
            val networkClient = NetworkClient()
            val jsonObject = networkClient.callWebService(requestHashMap, NetworkClient.FORM_MANAGER_SERVICE)
            if (jsonObject != null) {
                val objectJsonString = jsonObject.toString()
                // A plain substring check on the whole JSON text. If "result" appears only
                // elsewhere, getJSONObject throws, and the exception handler below takes over.
                if (objectJsonString.contains("result")) {
                    val success: String
                    val mediaJSONObject: JSONObject
                    val resultJsonObject = jsonObject.getJSONObject("result")
                    // The media object is read before success is checked, so a response without it
                    // throws even when the lookup failed.
                    mediaJSONObject = resultJsonObject.getJSONObject("media")

                    success = resultJsonObject.optString("success")
                    if (success == "true") {
                        continuation.resume(mediaJSONObject.optString("data"))
                    } else {
                        continuation.resume(context.getString(R.string.image_not_found))
                    }
                } else {
                    continuation.resume(context.getString(R.string.image_not_found))
                }
            } else {
                continuation.resume(context.getString(R.string.image_not_found))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // The exception surfaces in getMediaForForm's try block, which prints it and abandons
            // the download.
            continuation.resumeWithException(ex)
        }
    }
}
