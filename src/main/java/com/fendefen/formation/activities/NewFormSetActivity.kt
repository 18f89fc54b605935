/*
 * Dialog-like activity that shows one step of creating or changing a form set, choosing the
 * fragment from intent flags and the current user's rights. onCreate copies the "addForms" and
 * "editMeta" flags and the FormSet into companion-object fields, so other code can read them while
 * this activity runs and they stay set after it finishes. Users allowed to skip metadata get a
 * generated FormSet passed straight to FormGroupFragment. Otherwise the flags select between
 * editing metadata, adding forms to an existing set, or the metadata list. Both cancel and back
 * set MyApplication's no-show-form flag before the activity closes.
 */
package com.fendefen.formation.activities

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.fendefen.formation.R
import com.fendefen.formation.classes.FormSet
import com.fendefen.formation.classes.FormSetMetaValue
import com.fendefen.formation.classes.MetaType
import com.fendefen.formation.classes.customViews.CustomButton
import com.fendefen.formation.classes.themes.AppTheme
import com.fendefen.formation.fragments.FormGroupFragment
import com.fendefen.formation.fragments.ItemFragment
import com.fendefen.formation.fragments.MetaDataListFragment
import com.fendefen.formation.helpers.MyApplication
import java.util.Date

class NewFormSetActivity : AppCompatActivity() {
    private lateinit var cancelButton: CustomButton
    private var formSetId: Int? = null
    private var formSetOnlineId:Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_form_set_dialog)
        // Touching outside closes the activity. A dim amount of zero leaves the screen behind it
        // undimmed.
        setFinishOnTouchOutside(true)
        window.attributes.dimAmount = 0.0f

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        if (intent != null && intent.extras != null) {
            // These overwrite the shared static values on every launch. formSetId is read only
            // when addForms is set and no FormSet was passed.
            addForms = intent.extras!!.getBoolean("addForms", false)
            editMeta = intent.extras!!.getBoolean("editMeta", false)
            formSet = intent.extras?.getSerializable("formSet") as FormSet?
            formSetId = intent?.extras?.getSerializable("formSetId") as Int?
            formSetOnlineId = intent.extras?.getSerializable("formSetOnlineId") as Int?
        } else {
            // Resets the statics so values from an earlier launch do not carry over when there are
            // no extras.
            addForms = false
            editMeta = false
            formSet = null
        }

        val appTheme = AppTheme.getInstance()
        val aTheme = appTheme!!.currentTheme
        val myToolbar = findViewById<View>(R.id.myToolbar) as Toolbar
        myToolbar.setTitleTextColor(resources.getColor(R.color.text_colour_white))
        myToolbar.setSubtitleTextColor(resources.getColor(R.color.text_colour_white))
        if (aTheme != null) {
            // Sentinel builds use the toolbar colour and title; other builds use the main colour
            // and the new-form-set title.
            val color = if (MyApplication.isSentinel()) aTheme.toolbarColour else aTheme.mainColour
            myToolbar.background = ColorDrawable(color)
        }
        myToolbar.title = if (MyApplication.isSentinel()) getString(R.string.mnu_sys_details) else  getString(R.string.mnu_new_form_set)
        cancelButton = findViewById(R.id.cancelNewFormSet)
        cancelButton.setOnClickListener { onExit(true) }

        // Must be assigned before nextFragment, whose skip path makes this arrow visible.
        nextImage = myToolbar.findViewById(R.id.nextArrow)
        MyApplication.setSkip(false)
        setSupportActionBar(myToolbar)

        nextFragment()
    }

    /**
     * Chooses the fragment for the current step and shows it
     */
    private fun nextFragment() {
        var fragment: Fragment? = null
        // Users who may skip metadata get a new FormSet with a "Skip" meta type (id 3) and one
        // meta value. It is passed under the lowercase key "formset". Adding forms and editing
        // metadata keep their own steps.
        if (MyApplication.getCurrentUser().isCanSkipMetaData && !addForms && !editMeta) {
            // The generated FormSet belongs to the current user and is stamped with
            // Date().toString(), not with a fixed date format.
            val formSet = FormSet()
            val metaType = MetaType()
            metaType.setName("Skip")
            metaType.metaTypeId = 3
            formSet.metatype = metaType
            formSet.userId = MyApplication.getCurrentUser().userID
            formSet.dateCreated = Date().toString()

            val metaDataValues = ArrayList<FormSetMetaValue>()
            val v = FormSetMetaValue(0, 10, formSet.id, Date().toString())
            metaDataValues.add(v)
            formSet.metaDataValues = metaDataValues
            val skipFragment: Fragment = FormGroupFragment()
            val skipBundle = Bundle()
            skipBundle.putSerializable("formset", formSet)
            skipFragment.arguments = skipBundle
            fragment = skipFragment
            nextImage!!.visibility = View.VISIBLE

        } else {
            val bundle = Bundle()
            if (editMeta) {

                fragment = ItemFragment()
                bundle.putSerializable("formSet", formSet)
            } else if (addForms) {
                fragment = FormGroupFragment()
                if(formSet == null) {
                    // When adding forms without a FormSet extra, the caller must supply
                    // "formSetId", because the unwrap fails without it.
                    bundle.putInt("existingID", formSetId!!)
                }else {
                    bundle.putInt("existingID", formSet!!.id)
                }

            } else {
                fragment = MetaDataListFragment()
            }
            // Every non-skip fragment gets this bundle; MetaDataListFragment receives it empty.
            fragment!!.arguments = bundle
        }
        // Each call replaces whatever is in the container with an empty tag. This uses the support
        // manager and app animations, unlike the platform manager in InstanceInfoActivity.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.slide_down, R.anim.slide_out)
        transaction.replace(R.id.activitiesContainer, fragment, "")
        transaction.commit()
    }

    /**
     * The no-show-form flag is set on every exit. Only the cancel path reports RESULT_OK and
     * finishes here; back leaves the default result, which is RESULT_CANCELED unless set.
     */
    private fun onExit(exit: Boolean) {
        MyApplication.setNoShowForm(true)
        if (exit) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onBackPressed() {
        onExit(false)
        super.onBackPressed()
    }

    companion object {
        /**
         * Companion fields live for the whole process and are shared by all instances and readers,
         * so a new launch overwrites them.
         */
        @JvmStatic
        var addForms = false
        @JvmStatic
        var editMeta = false
        @JvmStatic
        lateinit var nextImage: ImageView
        @JvmStatic
        var formSet: FormSet? = null
    }
}
