/*
 * Runs a full-screen image editor around a DrawableView and hands the edited image back to the
 * calling activity. onCreate loads the starting bitmap: a file path and tag JSON from the extras,
 * or a blank 1920x1080 canvas when there are no extras. It then calls init, which wires the
 * spinner, cards, seek bars and colour picker so they change the view's draw mode, brush and
 * selected symbol or image. Submit stamps the time and writes the bitmap as a JPEG on a background
 * task, then returns the tags as JSON in the result. Crop sends the bitmap through MediaStore to
 * the cropper and loads the cropped file back as the new canvas.
 */
package com.fendefen.formation.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageView
import com.canhub.cropper.options
import com.fendefen.formation.R
import com.fendefen.formation.classes.ImageTag
import com.fendefen.formation.classes.themes.AppTheme
import com.fendefen.formation.controls.ui.media.DrawableView
import com.fendefen.formation.enums.DrawMode
import com.fendefen.formation.helpers.DimensionsHelper
import com.fendefen.formation.helpers.MyApplication

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import yuku.ambilwarna.AmbilWarnaDialog

class EditImageActivity : AppCompatActivity() {
    /**
     * Colour the picker dialog opens with; it starts at 0 and changes only when the user presses
     * OK.
     */
    private var currentColour: Int = 0

    /**
     * Assigned once in onCreate before init runs, so the listeners set up later always find it in
     * place.
     */
    var drawableView: DrawableView? = null
        private set

    private var colourImageView: ImageView? = null

    /**
     * lateinit, so it must be assigned in onCreate before init or any listener touches it; an
     * earlier read would throw.
     */
    internal lateinit var sizeRow: TableRow


    /**
     * Each flag is paired with a last-chosen value: the symbol string and the drawable resource
     * id. The initial "" and -1 mean nothing has been picked yet.
     */
    private var isSymbolEditingSelected: Boolean = false
    private var isImageEditingSelected: Boolean = false
    private var selectedSymbol: String = ""
    private var selectedImage: Int = -1
    /**
     * Assigned in init, which is why the click handlers and the unselect functions dereference
     * them with !!.
     */
    private var alphaCV: CardView? = null
    private var betaCV: CardView? = null
    private var gammaCV: CardView? = null
    private var microCV: CardView? = null
    private var neutronCV: CardView? = null
    private var probeCV: CardView? = null
    private var swabCV: CardView? = null
    private var xSquaredCV: CardView? = null
    private var stopCV: CardView? = null
    private var redRectangleCV: CardView? = null
    private var yellowRectangleCV: CardView? = null
    private var yellowZebraDiagonalRectangleCV: CardView? = null
    private var rightArrowCV: CardView? = null
    /**
     * Stay at -1 until init resolves them. White marks an unselected card and grey a selected one.
     */
    private var whiteCLR: Int = -1
    private var greyCLR: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.full_screen_edit_image)
        // Starts hidden because the first spinner entry, "Free Draw", has no size controls.
        sizeRow = findViewById(R.id.sizeRow) as TableRow
        sizeRow.visibility = View.GONE

        drawableView = findViewById(R.id.editableDrawableView) as DrawableView


        val intent = intent
        var bitmap: Bitmap?
        val bundle = intent.extras
        // inMutable is needed because DrawableView draws onto this bitmap, and BitmapFactory
        // returns an immutable bitmap unless asked otherwise.
        val options = BitmapFactory.Options()
        options.inMutable = true
        // If extras are present without a bitmapLocation, nothing is loaded. The blank canvas is
        // used only when the intent has no extras at all.
        if (bundle != null) {
            if (bundle.getString("bitmapLocation") != null) {
                val filePath = bundle.getString("bitmapLocation") ?: ""
                bitmap = BitmapFactory.decodeFile(File(filePath).absolutePath, options)
                // On submit, onPostExecute writes the result under this same key as an array of
                // objects with x, y, title and desc.
                val tagListJSON = bundle.getString("tagListJSON")
                drawableView?.setSavedImage(bitmap, tagListJSON)
            }
        } else {
            val w = 1920
            val h = 1080
            val conf = Bitmap.Config.ARGB_8888 // see other conf types
            bitmap = Bitmap.createBitmap(w, h, conf) // creates the bitmap
            drawableView?.setSavedImage(bitmap, null)
        }
        // Tinting is skipped when no theme is current. The navigation bar always takes mainColour,
        // while the action bar takes toolbarColour when isSentinel is true.
        val currentTheme = AppTheme.getInstance().currentTheme
        if (currentTheme != null) {
            val mainTheme = currentTheme.mainColour
            window.setNavigationBarColor(mainTheme)
            supportActionBar?.show()
            var newColour = mainTheme
            if (MyApplication.isSentinel()) {
                newColour = currentTheme.toolbarColour
            }
            val actionBarColor = ColorDrawable(newColour)
            supportActionBar?.setBackgroundDrawable(actionBarColor)
        }
        // init runs after setContentView because it looks up views in this layout.
        init()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.edit_image, menu)
        val intent = intent
        val bundle = intent.extras
        // When this extra is true, undo, redo and reset are removed, and the other items in
        // edit_image stay.
        var isDocusign = false
        if (bundle != null) {
            isDocusign = bundle.getBoolean("isDocusign")
            if (isDocusign) {
                menu.removeItem(R.id.undo)
                menu.removeItem(R.id.redo)
                menu.removeItem(R.id.reset)
            }
        }
        return true
    }

    private fun init() {
        colourImageView = findViewById(R.id.colourImageView) as ImageView
        val tapTextView = findViewById(R.id.tapTextView) as TextView
        val setThicknessTextView = findViewById(R.id.setThicknessTextView) as TextView
        // These three rows are cast as nullable, so the code below reaches them only through safe
        // calls.
        val colourtableRow = findViewById<View>(R.id.tableRow2) as TableRow?

        val symbolsTR = findViewById<View>(R.id.eiSymbolsTR) as TableRow?
        val imagesTR = findViewById<View>(R.id.eiImagesTR) as TableRow?

        alphaCV = findViewById(R.id.eiAlphaCV) as CardView
        betaCV = findViewById(R.id.eiBetaCV) as CardView
        gammaCV = findViewById(R.id.eiGammaCV) as CardView
        neutronCV = findViewById(R.id.eiNeutronCV) as CardView
        microCV = findViewById(R.id.eiMicroCV) as CardView
        probeCV = findViewById(R.id.eiProbeCV) as CardView
        swabCV = findViewById(R.id.eiSwabCV) as CardView
        xSquaredCV = findViewById(R.id.eiX_SquaredCV) as CardView
        stopCV = findViewById(R.id.eiStopCV) as CardView
        redRectangleCV = findViewById(R.id.eiRedRectangleCV) as CardView
        yellowRectangleCV = findViewById(R.id.eiYellowRectangleCV) as CardView
        yellowZebraDiagonalRectangleCV = findViewById(R.id.eiYellowZebraDiagonalRectangleCV) as CardView
        rightArrowCV = findViewById(R.id.eiRightArrowCV) as CardView

        // Colours are resolved before any listener is attached, so a card click never paints with
        // the -1 placeholder.
        whiteCLR = ContextCompat.getColor(this, R.color.text_colour_white)
        greyCLR = ContextCompat.getColor(this, R.color.grey_background)

        // unSelectSymbol compares against these same string resources. Each card's string and its
        // branch there must refer to the same resource, or the old card stays grey.
        val sAlpha = getString(R.string.sym_alpha)
        val sBeta = getString(R.string.sym_beta)
        val sGamma = getString(R.string.sym_gamma)
        val sNeutron = getString(R.string.sym_neutron)
        val sMicro = getString(R.string.sym_micro)
        val sProbe = getString(R.string.sym_probe)
        val sSwab = getString(R.string.sym_swab)
        val sSquared = getString(R.string.sym_x_squared)

        // Every card passes itself along with its value, so the handler can colour the card
        // without a lookup. Symbol cards pass a string, and image cards pass a drawable resource
        // id.
        alphaCV!!.setOnClickListener { handleSymbolClick(alphaCV, sAlpha) }
        betaCV!!.setOnClickListener { handleSymbolClick(betaCV, sBeta) }
        gammaCV!!.setOnClickListener { handleSymbolClick(gammaCV, sGamma) }
        neutronCV!!.setOnClickListener { handleSymbolClick(neutronCV, sNeutron) }
        microCV!!.setOnClickListener { handleSymbolClick(microCV, sMicro) }
        probeCV!!.setOnClickListener { handleSymbolClick(probeCV, sProbe) }
        swabCV!!.setOnClickListener { handleSymbolClick(swabCV, sSwab) }
        xSquaredCV!!.setOnClickListener { handleSymbolClick(xSquaredCV, sSquared) }
        stopCV!!.setOnClickListener { handleImageClick(stopCV, R.drawable.img_stop) }
        redRectangleCV!!.setOnClickListener {
            handleImageClick(
                redRectangleCV,
                R.drawable.img_rectangle_red
            )
        }
        yellowRectangleCV!!.setOnClickListener {
            handleImageClick(
                yellowRectangleCV,
                R.drawable.img_rectangle_yellow
            )
        }
        yellowZebraDiagonalRectangleCV!!.setOnClickListener {
            handleImageClick(
                yellowZebraDiagonalRectangleCV,
                R.drawable.img_rectangle_yellow_zebra_diagonal
            )
        }
        rightArrowCV!!.setOnClickListener { handleImageClick(rightArrowCV, R.drawable.img_arrow_right) }

        // The labels are matched as literal strings in the when below. Renaming one here without
        // its branch would make that entry do nothing.
        val drawModes = arrayOf("Free Draw", "Text", "Rectangle", "Circle", "Line", "Zoom", "Tag", "Symbols", "Images")


        val modeSpinner = findViewById(R.id.modeSpinner) as Spinner
        // Spinner reports its initial selection to the listener once laid out, so Free Draw mode
        // is applied at startup without a tap.
        modeSpinner.adapter =
                ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, drawModes)
        modeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                // The mode is chosen by label rather than position. The stroke modes call
                // setStroke, and sizeRow is shown only for Text, Symbols and Images.
                when (adapterView?.getItemAtPosition(i) as String) {
                    "Free Draw" -> {
                        drawableView?.setDrawingMode(DrawMode.FREE_DRAW)
                        sizeRow.visibility = View.GONE
                        imagesTR?.visibility = View.GONE
                        symbolsTR?.visibility = View.GONE
                        drawableView?.setStroke()
                    }
                    "Text" -> {
                        drawableView?.setDrawingMode(DrawMode.DRAW_TEXT)
                        imagesTR?.visibility = View.GONE
                        symbolsTR?.visibility = View.GONE
                        sizeRow.visibility = View.VISIBLE
                    }
                    "Rectangle" -> {
                        drawableView?.setDrawingMode(DrawMode.DRAW_RECTANGLE)
                        sizeRow.visibility = View.GONE
                        imagesTR?.visibility = View.GONE
                        symbolsTR?.visibility = View.GONE
                        drawableView?.setStroke()
                    }
                    "Circle" -> {
                        drawableView?.setDrawingMode(DrawMode.DRAW_CIRCLE)
                        sizeRow.visibility = View.GONE
                        imagesTR?.visibility = View.GONE
                        symbolsTR?.visibility = View.GONE
                        drawableView?.setStroke()
                    }
                    "Line" -> {
                        drawableView?.setDrawingMode(DrawMode.DRAW_LINE)
                        sizeRow.visibility = View.GONE
                        imagesTR?.visibility = View.GONE
                        symbolsTR?.visibility = View.GONE
                        drawableView?.setStroke()
                    }
                    "Zoom" -> {
                        drawableView?.setDrawingMode(DrawMode.ZOOM)
                        sizeRow.visibility = View.GONE
                        imagesTR?.visibility = View.GONE
                        symbolsTR?.visibility = View.GONE
                    }

                    "Tag" -> {
                        drawableView?.setDrawingMode(DrawMode.TAG)
                        sizeRow.visibility = View.GONE
                        imagesTR?.visibility = View.GONE
                        symbolsTR?.visibility = View.GONE
                    }
                    "Symbols" -> {
                        // Only the mode changes here. The symbol last set by handleSymbolClick, or
                        // cleared by it, stays on the view.
                        drawableView?.setDrawingMode(DrawMode.SYMBOL)
                        imagesTR?.visibility = View.GONE
                        symbolsTR?.visibility = View.VISIBLE
                        sizeRow.visibility = View.VISIBLE
                    }
                    "Images" -> {
                        drawableView?.setDrawingMode(DrawMode.DRAW_IMAGE)
                        imagesTR?.visibility = View.VISIBLE
                        symbolsTR?.visibility = View.GONE
                        sizeRow.visibility = View.VISIBLE
                    }
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

        //Seekbar update and touch listeners

        val thicknessTV = findViewById(R.id.thicknessTextView) as TextView
        val textSizeTV = findViewById(R.id.textsizeTextView) as TextView
        val thicknessSB = findViewById(R.id.thicknessSeekBar) as SeekBar
        val textSizeSB = findViewById(R.id.textsizeSeekBar) as SeekBar

        thicknessSB.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // The label follows the thumb live, but the width reaches the view only on release.
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                thicknessTV.text = i.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // apply the chosen thickness as the brush width
                drawableView?.setBrushWidth(seekBar.progress)
            }
        })

        textSizeSB.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Progress is offset by 15 for the preview and doubled for the view. For example,
            // progress 5 gives a 20sp preview label and a size of 40 for setTextSize. Unlike
            // thickness, this applies on every change.
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                var size = i
                size = size + 15
                textSizeTV.textSize = size.toFloat()
                drawableView?.setTextSize(size * 2)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        // Under the same boolean extra that onCreateOptionsMenu reads, the colour, thickness and
        // size controls are hidden.
        if (getIntent().getExtras() != null && getIntent().getExtras()!!.getBoolean("isDocusign")) {


            val removablePhoneTableRow = findViewById(R.id.tableRowPhoneRemovable) as TableRow
            removablePhoneTableRow.visibility = View.GONE
            colourtableRow?.visibility = View.GONE
            thicknessTV.visibility = View.GONE
            thicknessSB.visibility = View.GONE
            colourImageView?.visibility = View.GONE
            tapTextView.visibility = View.GONE
            setThicknessTextView.visibility = View.GONE
            sizeRow.visibility = View.GONE

            if (!DimensionsHelper.isTablet(applicationContext)) {
                removablePhoneTableRow.visibility = View.GONE
            }
        }
    }

    /**
     * Tapping the selected symbol again deselects it and clears the view's symbol. Tapping another
     * symbol un-highlights the previous card, highlights the new one and switches to DrawMode.SYMBOL.
     * selectedSymbol is kept after a deselect, so the next tap on that card selects it again.
     */
    private fun handleSymbolClick(cardView: CardView?, newSymbol: String) {
        // Example: with alpha selected, tapping beta gives true here, so alpha's card turns white
        // and beta's turns grey. Tapping beta again takes the first branch and deselects it.
        val isNotTheSameSymbol = newSymbol != selectedSymbol
        if (isSymbolEditingSelected && !isNotTheSameSymbol) {
            isSymbolEditingSelected = false
            drawableView?.symbol = ""
            cardView!!.setCardBackgroundColor(whiteCLR)
        } else {
            isSymbolEditingSelected = true
            if (isNotTheSameSymbol) {
                // Must run before selectedSymbol is overwritten below, because unSelectSymbol
                // finds the old card through it.
                unSelectSymbol()
            }
            selectedSymbol = newSymbol
            cardView!!.setCardBackgroundColor(greyCLR)
            drawableView?.setDrawingMode(DrawMode.SYMBOL)
            drawableView?.symbol = newSymbol
        }
    }

    /**
     * Works like handleSymbolClick for images and DrawMode.DRAW_IMAGE. Image and symbol selections are tracked
     * separately, so picking one does not un-highlight the other.
     */
    private fun handleImageClick(cardView: CardView?, newImage: Int) {
        val isNotTheSameImage = newImage != selectedImage
        if (isImageEditingSelected && !isNotTheSameImage) {
            isImageEditingSelected = false
            drawableView?.image = -1
            cardView!!.setCardBackgroundColor(whiteCLR)
        } else {
            isImageEditingSelected = true
            if (isNotTheSameImage) {
                // Runs before selectedImage is replaced, for the same reason as in
                // handleSymbolClick.
                unSelectImage()
            }
            selectedImage = newImage
            cardView!!.setCardBackgroundColor(greyCLR)
            drawableView?.setDrawingMode(DrawMode.DRAW_IMAGE)
            drawableView?.image = newImage
        }
    }

    private fun unSelectSymbol() {
        // The branches are evaluated through getString on each call. A symbol with no branch here
        // would never have its card reset to white.
        when (selectedSymbol) {
            getString(R.string.sym_alpha) -> alphaCV!!.setCardBackgroundColor(whiteCLR)
            getString(R.string.sym_beta) -> betaCV!!.setCardBackgroundColor(whiteCLR)
            getString(R.string.sym_gamma) -> gammaCV!!.setCardBackgroundColor(whiteCLR)
            getString(R.string.sym_neutron) -> neutronCV!!.setCardBackgroundColor(whiteCLR)
            getString(R.string.sym_micro) -> microCV!!.setCardBackgroundColor(whiteCLR)
            getString(R.string.sym_probe) -> probeCV!!.setCardBackgroundColor(whiteCLR)
            getString(R.string.sym_swab) -> swabCV!!.setCardBackgroundColor(whiteCLR)
            getString(R.string.sym_x_squared) -> xSquaredCV!!.setCardBackgroundColor(whiteCLR)
        }
    }

    private fun unSelectImage() {
        // Android resource ids are never -1, so the initial value matches no branch and nothing is
        // repainted.
        when (selectedImage) {
            R.drawable.img_arrow_right -> rightArrowCV!!.setCardBackgroundColor(whiteCLR)
            R.drawable.img_rectangle_red -> redRectangleCV!!.setCardBackgroundColor(whiteCLR)
            R.drawable.img_rectangle_yellow -> yellowRectangleCV!!.setCardBackgroundColor(
                whiteCLR
            )
            R.drawable.img_rectangle_yellow_zebra_diagonal -> yellowZebraDiagonalRectangleCV!!.setCardBackgroundColor(
                whiteCLR
            )
            R.drawable.img_stop -> stopCV!!.setCardBackgroundColor(whiteCLR)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Handled ids return true. Anything else returns false so the framework can keep
        // dispatching the item.
        when (item.itemId) {
            R.id.undo -> {
                drawableView?.Undo()
                return true
            }
            R.id.redo -> {
                drawableView?.Redo()
                return true
            }
            R.id.reset -> {
                drawableView?.resetScale()
                return true
            }
            R.id.clear -> {
                drawableView?.clear()
                return true
            }
            R.id.submit -> {
                // cleanTags runs before the bitmap is written and before onPostExecute reads
                // drawTagArrayList.
                drawableView?.cleanTags()
                submit()
                return true
            }

            R.id.crop -> {
                startCrop()
                return true
            }
        }
        return false
    }

    private fun submit() {
        // This is the same view the property holds, fetched again as a non-null type.
        val drawableView = findViewById(R.id.editableDrawableView) as DrawableView
        // Stamping happens before the bitmap is taken, so the stamp ends up in the saved JPEG.
        drawableView.addTimeStamp()
        val savedBitmap = drawableView.savedBitmap//the pointer to the actual bitmap
        // The JPEG encoding runs off the main thread, and the result and finish happen in
        // onPostExecute back on it.
        BitmapCompression().execute(savedBitmap)
    }

    /**
     * Takes a View parameter, the signature that android:onClick handlers declared in layout XML
     * need.
     */
    fun onColourPickerClick(v: View) {
        showColourPicker()
    }

    private fun showColourPicker() {
        // The dialog opens on currentColour. OK updates the stored colour, the swatch and the
        // brush together, and Cancel leaves all three unchanged.
        val colorPickerDialog = AmbilWarnaDialog(this, currentColour, object : AmbilWarnaDialog.OnAmbilWarnaListener {
            override fun onOk(dialog: AmbilWarnaDialog, color: Int) {
                currentColour = color
                colourImageView?.setBackgroundColor(color)
                drawableView?.setBrushColour(color)
            }

            override fun onCancel(dialog: AmbilWarnaDialog) {

            }
        })
        colorPickerDialog.show()
    }

    /**
     * The DrawableView result works only as a success signal, with null meaning the write failed.
     * As an inner class it can reach drawableView, setResult and finish.
     */
    private inner class BitmapCompression :
        AsyncTask<Bitmap, Void, DrawableView>() {

        /**
         * Writes the bitmap as a JPEG at quality 100 into the current media file. Any failure,
         * including a missing media file, is printed and the activity finishes with
         * RESULT_CANCELED.
         */
        override fun doInBackground(vararg bitmaps: Bitmap): DrawableView? {
            val savedBitmap = bitmaps[0]

            try {
                val savedFile = MyApplication.getCurrentMediaFile()
                val fos = FileOutputStream(savedFile!!)
                savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()

            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

            // Returns the activity's drawableView property, not anything built here. If that
            // property were null, onPostExecute would also cancel.
            return drawableView
        }

        override fun onPostExecute(drawableView: DrawableView?) {
            super.onPostExecute(drawableView)
            // The image itself never travels in the intent. A successful caller reads it from the
            // current media file, and this branch returns no intent at all.
            if (drawableView == null) {
                setResult(Activity.RESULT_CANCELED)
                finish()
                return
            }
            // return the tags as a JSON array in the result intent


            val intent = Intent()

            // Each tag becomes one JSON object. A tag whose put throws is left out and the others
            // are still written. With no tags the extra is "[]".
            val tags: ArrayList<ImageTag> = drawableView!!.drawTagArrayList

            val stringifiedTags = JSONArray()
            var aTag: JSONObject

            for (tag in tags) {
                aTag = JSONObject()
                try {
                    aTag.put("x", tag.startX)
                    aTag.put("y", tag.startY)
                    aTag.put("title", tag.titleText)
                    aTag.put("desc", tag.descText)
                    stringifiedTags.put(aTag)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            var tagListString = stringifiedTags.toString()

            intent.putExtra("tagListJSON", tagListString)
            // OK is set only after the JPEG has been written, so the file is complete when the
            // caller sees the result.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }


    }

    private fun startCrop() {
        // With no saved bitmap, a toast is shown instead of launching the cropper.
        val savedBitmap = drawableView?.savedBitmap
        if(savedBitmap != null) {
            // The cropper takes a Uri rather than a Bitmap, so the bitmap is first inserted into
            // MediaStore.
            val uri: Uri = getImageUri(this, savedBitmap)
            cropImage.launch(
                options(uri) {
                    setGuidelines(CropImageView.Guidelines.ON)
                    setOutputCompressFormat(Bitmap.CompressFormat.PNG)
                }
            )
        } else {
            Toast.makeText(this, MyApplication.getContext().resources.getString(R.string.error_image_empty), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Registered as a property initializer, so it runs during construction.
     * registerForActivityResult must be called before the activity is started.
     */
    private val cropImage =
        registerForActivityResult(CropImageContract()) { result ->
            if (result.isSuccessful) {
                // The result file is decoded mutable, as in onCreate, and becomes the new canvas
                // with null for the tag list.
                val targetFile = result.getUriFilePath(this, true)
                if(targetFile != null) {
                    val options = BitmapFactory.Options()
                    options.inMutable = true
                    val bitmap = BitmapFactory.decodeFile(targetFile, options)
                    drawableView?.setSavedImage(bitmap, null)
                }
            } else {
                //error
                val e = result.error
                // A failure that carries no error object shows nothing.
                if(e != null) {
                    Toast.makeText(
                        this,
                        e.message,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    /**
     * insertImage adds a new entry to the shared image collection, titled with the crop_image
     * string, each time a crop starts. The returned content URI string is parsed into the Uri the
     * cropper is given.
     */
    private fun getImageUri(context: Context, inImage: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path = MediaStore.Images.Media.insertImage(context.contentResolver, inImage, context.getString(R.string.crop_image), null)
        return Uri.parse(path)
    }
}
