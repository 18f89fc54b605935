/*
 * Launch activity that starts App Center analytics and crash reporting and then shows a
 * LogonFragment filled with the last saved username and company ID. Both values are read from the
 * private "PrefsFile" preferences and decrypted, and any value that is missing or cannot be
 * decrypted falls back to a default. attachBaseContext runs before onCreate and wraps the context
 * in the saved language, so all resources load in that locale. The back button is disabled, so the
 * logon fragment cannot be popped.
 */
package com.fendefen.formation.activities

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.transition.Slide
import android.view.Gravity
import android.view.Menu
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import com.fendefen.formation.R
import com.fendefen.formation.fragments.LogonFragment
import com.fendefen.formation.helpers.LoginEncryption
import com.fendefen.formation.helpers.SharedPrefs
import java.util.Locale

class MainActivity : AppCompatActivity() {
    private lateinit var frameLayout: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Registers the Analytics and Crashes modules with App Center for this application.
        AppCenter.start(
            application, "<APPCENTER_APP_SECRET>",
        Analytics::class.java, Crashes::class.java
        )
        frameLayout = findViewById(R.id.fragmentContainer)
        val extras: Bundle?
        val sharedPreferences: SharedPreferences = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE)
        var username: String? = ""
        var company = 0

        if (sharedPreferences != null) {
            val encryption = LoginEncryption()
            // Stored values are encrypted, and an empty string means nothing is stored. If decrypt
            // throws, the stored username is kept unchanged and the company ID becomes "0".
            username = sharedPreferences.getString("username","")
            try {
                if (username != "")
                    username = encryption.decrypt(username)
            }catch (e:Exception)
            {

            }

            // Worked cases: a stored "" becomes "0", giving 0; a decrypt failure also becomes 0. A
            // decrypted result must be a decimal integer for toInt, and a null result gives 0.
            var sComp = sharedPreferences.getString("companyID","")
            if (sComp != "")
            {
                try {
                    sComp = encryption.decrypt(sComp)

                } catch (e: Exception) {
                    sComp = "0"
                }
            }
            else
                sComp = "0"
            company = if (sComp != null) sComp.toInt() else 0
        }

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        extras = Bundle()

        extras.putString("username",username)
        extras.putInt("companyID",company)

        val logonFragment = LogonFragment()
        logonFragment.arguments = extras

        val slide = Slide(Gravity.BOTTOM)
        slide.duration=400
        logonFragment.exitTransition = slide
        logonFragment.allowEnterTransitionOverlap = false
        logonFragment.allowReturnTransitionOverlap = false
        // Although the transaction is added to the back stack, onBackPressed is empty, so it is
        // never popped by back.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, logonFragment).addToBackStack(null).commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.main, menu)
        return true
    }


    /**
     * Sets the colour behind whichever fragment is in the container.
     */
    fun changeBackground(c: Int) {
        frameLayout.setBackgroundColor(c)
    }


    override fun onBackPressed() {
        //prevents the back button
    }


    /**
     * Runs before onCreate, so the locale applies from the first resource lookup. A stored "EN"
     * becomes Locale("EN"), which Locale lowercases to "en". A null value uses the device default.
     */
    override fun attachBaseContext(newBase: Context?) {
        val sharedPrefs = SharedPrefs()
        val code = sharedPrefs.getString("language", "EN")
        val locale = if (code == null) {
            Locale.getDefault()
        } else {
            Locale(code)
        }
        super.attachBaseContext(ContextWrapper(newBase?.setLocale(locale)))
    }

    /**
     * Also changes the JVM-wide default locale, which affects formatting everywhere in the
     * process. It returns a new context built from the updated configuration, which includes the
     * layout direction for right-to-left languages.
     */
    fun Context.setLocale(locale: Locale): Context {

        Locale.setDefault(locale)
        val configuration = resources.configuration
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        return createConfigurationContext(configuration)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Pushes the new configuration into the base context's resources so later lookups use it.
        baseContext.resources.updateConfiguration(newConfig, baseContext.resources.displayMetrics)
    }

    companion object {
        /**
         * Process-wide list shared through the companion object. It is never cleared here, so
         * entries persist for the life of the process.
         */
        @JvmStatic
        var mediaLocationsToUpload: ArrayList<Int> = arrayListOf()
    }
}
