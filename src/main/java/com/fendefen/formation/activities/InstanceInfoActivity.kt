/*
 * Shows instance details in a dialog-style activity that dims the screen behind it and hosts an
 * InstanceInfoFragment built from the intent's "formSet", "formSetId" and "formSetOnlineId"
 * extras. onCreate creates a deletion listener first and then passes it to that fragment, so a
 * deletion the fragment reports becomes this activity's result. The toolbar's add and edit icons
 * are shown according to the current user's rights and the passed FormSet, and onTouch darkens
 * either icon while it is pressed. A static reference lets other code reach the live activity
 * through getInstance().
 */
package com.fendefen.formation.activities

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.fendefen.formation.R
import com.fendefen.formation.classes.FormSet
import com.fendefen.formation.classes.themes.AppTheme
import com.fendefen.formation.classes.themes.Theme
import com.fendefen.formation.fragments.InstanceInfoFragment
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.interfaces.ISubFormDeleteListener

class InstanceInfoActivity : AppCompatActivity(),View.OnTouchListener {
    lateinit var addImage: ImageView
    lateinit var editMetaData: ImageView
    private var activitiesContainer: View? = null
    private var listener: ISubFormDeleteListener? = null
    private val appTheme = AppTheme.getInstance()
    /**
     * Used as the result code whenever the fragment reports a deletion.
     */
    private val formsActivity = 6

    companion object {
        private var instance: InstanceInfoActivity? = null

        fun getInstance(): InstanceInfoActivity? {
            return instance
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With this flag, taps outside the window arrive as ACTION_OUTSIDE in onTouchEvent, where
        // they are consumed.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        )

        setContentView(R.layout.new_form_set_dialog)

        // The static reference is set here and cleared in onDestroy, so getInstance() returns null
        // before the first onCreate runs and after the activity is destroyed.
        instance = this
        // setResult only stores the result, so the caller receives the code and the "deleted"
        // extra once the activity finishes, and each later deletion replaces the stored result.
        // This must run before showInstanceInfoList, which hands the listener to the fragment.
        listener = ISubFormDeleteListener { deleted ->
            val intent = Intent()
            intent.putExtra("deleted", deleted)
            setResult(formsActivity, intent)
        }

        var currentTheme: Theme? = null
        if (appTheme != null) {
            currentTheme = appTheme!!.currentTheme
        }
        val myToolbar = findViewById<View>(R.id.myToolbar) as Toolbar
        myToolbar.setBackgroundColor(currentTheme!!.toolbarColour)
        myToolbar.setTitleTextColor(myToolbar.resources.getColor(R.color.text_colour_white))
        myToolbar.setSubtitleTextColor(myToolbar.resources.getColor(R.color.text_colour_white))

        setSupportActionBar(myToolbar)
        supportActionBar?.title = "Instance Details"
        // Together with onTouchEvent, this keeps outside taps from closing the dialog, so it
        // closes through the cancel button or back.
        setFinishOnTouchOutside(false)
        window.attributes.dimAmount = 0.5f
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        // A transparent content background lets the dimmed screen behind show around the dialog
        // layout.
        findViewById<View>(android.R.id.content).setBackgroundColor(Color.parseColor("#00000000"))

        activitiesContainer = findViewById(R.id.activitiesContainer)

        // This runs before addImage and editMetaData are assigned, which is fine because it only
        // uses activitiesContainer and listener.
        showInstanceInfoList()

        addImage = myToolbar.findViewById(R.id.add)
        editMetaData = myToolbar.findViewById(R.id.edit)

        // Users who may create form sets see the add icon. The edit icon also needs a FormSet
        // extra whose onlineID is 0. Otherwise both keep their layout visibility.
        if (MyApplication.getCurrentUser().isCanCreateFormset) {
            addImage.visibility = View.VISIBLE

            val bundle = intent.extras
            if (bundle != null) {
                val formSet =
                    bundle.getSerializable("formSet") as FormSet?

                if (formSet != null) {
                    if (formSet.onlineID == 0)
                        editMetaData.visibility = View.VISIBLE
                }
            }
        }

        addImage.setOnTouchListener(this)
        editMetaData.setOnTouchListener(this)

        findViewById<View>(R.id.cancelNewFormSet).setOnClickListener { finish() }

        // Because setSupportActionBar wraps myToolbar, this replaces the earlier toolbar colour:
        // sentinel builds keep toolbarColour, and others get mainColour.
        val aTheme = AppTheme.getInstance()
        val theme = aTheme!!.currentTheme

        if (theme != null) {
            val color: Int
            if (MyApplication.isSentinel())
                color = theme.toolbarColour
            else
                color = theme.mainColour
            if (supportActionBar != null)
                supportActionBar!!.setBackgroundDrawable(ColorDrawable(color))
        }
    }

    override fun onDestroy() {
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

    /**
     * DOWN tints the icon's background grey, and UP clears it. Returning false lets the view keep
     * handling the touch, for example for clicks.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> v.background.setColorFilter(
                resources.getColor(android.R.color.darker_gray),
                PorterDuff.Mode.MULTIPLY
            )
            MotionEvent.ACTION_UP -> v.background.clearColorFilter()
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Consuming ACTION_OUTSIDE keeps outside taps from reaching the default handling.
        return if (MotionEvent.ACTION_OUTSIDE == event.action) {
            true
        } else super.onTouchEvent(event)

    }

    /**
     * Nothing is shown when the container is missing. With no extras, the fragment gets an empty
     * bundle. The ids are copied only when "formSet" is absent.
     */
    private fun showInstanceInfoList() {
        if (activitiesContainer != null) {
            val bundle = Bundle()
            val bundle1 = intent.extras
            if (bundle1 != null) {
                bundle.putSerializable("formSet", bundle1.getSerializable("formSet"))
                if (bundle1.getSerializable("formSet") == null) {
                    bundle.putSerializable("formSetOnlineId", bundle1.getSerializable("formSetOnlineId"))
                    bundle.putSerializable("formSetId", bundle1.getSerializable("formSetId"))
                }
            }
            val fragment = InstanceInfoFragment()
            fragment.arguments = bundle
            val listener = this.listener
            if (listener != null) {
                fragment.setListener(listener)
            }
            // This is the platform fragment manager, not supportFragmentManager, which is why the
            // platform android.R.animator fade animations are used. The tag lets the fragment be
            // looked up later.
            val fragmentManager = fragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
            fragmentTransaction.replace(R.id.activitiesContainer, fragment, "Meta_Data_List_Fragment")
            fragmentTransaction.commit()
        }
    }
}
