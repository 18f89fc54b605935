/*
 * A form row with a submit button. Each initialiseRow registers the row as the button's click
 * handler and requests a device location, storing only the first fix through MyApplication. A
 * click disables and greys the button and asks the FormsActivity instance to submit the form. The
 * button is restored only when the result is 1 or an exception is thrown; any other result goes on
 * to submitFormSuccess. A result of 2 also shows the submit message and is remembered, so a later
 * initialiseRow shows the message again.
 */
package com.fendefen.formation.controls.ui

import android.graphics.Color
import android.location.Location
import android.view.View
import androidx.databinding.ViewDataBinding
import com.microsoft.appcenter.crashes.Crashes
import com.fendefen.formation.activities.FormsActivity
import com.fendefen.formation.databinding.SubmitButtonRowBinding
import com.fendefen.formation.helpers.LocationHelper
import com.fendefen.formation.helpers.MyApplication

class SubmitButtonRow(binding: ViewDataBinding) : CustomTableRow(binding), View.OnClickListener {
    /**
     * Makes sure that only the first location callback is stored; it is reset on every
     * initialiseRow.
     */
    internal var locationSet = false
    private val mBinding: SubmitButtonRowBinding
    override fun getMBinding(): SubmitButtonRowBinding = mBinding
    /**
     * Becomes 2 only after a submit returns 2, and otherwise stays 0; initialiseRow reads it to
     * restore the message.
     */
    private var submitResult: Int = 0

    init {
        mBinding = binding as SubmitButtonRowBinding
    }

    override fun initialiseRow() {
        mBinding.submitButton.setOnClickListener(this)

        locationSet = false

        var locationFinder = LocationHelper(context)
        locationFinder.getLocation(object : LocationHelper.LocationResult() {
            override fun gotLocation(loc: Location?) {
                locationFinder = LocationHelper(context)
                // Later callbacks are ignored once a location has been stored.
                if (locationSet) {
                    return
                }
                locationSet = true
                MyApplication.setLocation(loc)
            }
        })


        if (submitResult == 2)
            mBinding.submitMessage.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        // The original background is captured before greying, so it can be put back on retry or
        // failure.
        val background = mBinding.submitButton.background

        try {
            mBinding.submitButton.setEnabled(false)
            mBinding.submitButton.setBackgroundColor(Color.DKGRAY)

            val submitResult = FormsActivity.getInstance().submitForm()

            if (submitResult == 2) {
                this.submitResult = submitResult
                mBinding.submitMessage.visibility = View.VISIBLE
            }

            // Only result 1 re-enables the button; every other result, 2 included, leaves it
            // disabled and calls submitFormSuccess.
            if (submitResult == 1) {
                mBinding.submitButton.setEnabled(true)
                mBinding.submitButton.setBackground(background)
            } else {
                FormsActivity.getInstance().submitFormSuccess()
            }
        } catch (e: Exception) {
            // On any exception the button is made usable again, and the error is reported to App
            // Center as a handled error.
            mBinding.submitButton.setEnabled(true)
            mBinding.submitButton.setBackground(background)
            e.printStackTrace()
            Crashes.trackError(e)
        }

    }
}
