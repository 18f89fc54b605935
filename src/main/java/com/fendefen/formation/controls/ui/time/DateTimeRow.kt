/*
 * A form row that shows a date-time text in day/month/year hour:minute form. When the row is not
 * read-only, tapping the text opens a dialog whose date and time pickers are pre-filled by parsing
 * that text, or with the current date and time when the text is empty. One button switches between
 * the two pickers by swapping its own click listener on each press. Select writes the picked
 * values back into the text with day, month and minute zero-padded but the hour not, and cancel
 * only dismisses the dialog.
 */
package com.fendefen.formation.controls.ui.time

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.fendefen.formation.R
import com.fendefen.formation.controls.ui.CustomTableRow
import com.fendefen.formation.databinding.DateTimeRowBinding
import com.fendefen.formation.databinding.PickerDialogBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateTimeRow(binding: ViewDataBinding) : CustomTableRow(binding) {

    private var mBinding: DateTimeRowBinding?
    override fun getMBinding(): DateTimeRowBinding? = mBinding
    /**
     * The dialog is kept in a field so the cancel and select handlers can dismiss it.
     */
    private var dialog: AlertDialog? = null

    init {
        mBinding = binding as DateTimeRowBinding
    }

    override fun initialiseRow() {
        // Read-only rows get no click listener, so their text cannot be changed here.
        if (!rowConstructor.isReadOnly) {
            mBinding?.dateTextView?.let { it.setOnClickListener { showPickerDialog() } }
        }
    }

    private fun showPickerDialog() {
        // The text is split on spaces into a date part and a time part. Empty text leaves no
        // parts, because dropLastWhile removes the single empty string.
        val dateVal = mBinding?.dateTextView?.text.toString().split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val timeString: Array<String>
        val c = Calendar.getInstance()
        var year: Int
        var month: Int
        var dayOfMonth: Int
        var hour: Int
        var minute: Int

        if (dateVal.count() > 0) {
            val dateString = dateVal[0].split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // Fall back to today when no date is set
            if (dateString[0] == "") {
                year = c.get(Calendar.YEAR)
                month = c.get(Calendar.MONTH)
                dayOfMonth = c.get(Calendar.DAY_OF_MONTH)
            } else {
                // The text holds a one-based month, while Calendar and DatePicker use zero-based
                // months: "03" becomes 2.
                dayOfMonth = Integer.parseInt(dateString[0])
                month = Integer.parseInt(dateString[1]) - 1
                year = Integer.parseInt(dateString[2])
            }

        if (dateVal[0] == "") {
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            val currentDateTimeString = sdf.format(c.getTime())
            val time = currentDateTimeString.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            hour = Integer.parseInt(time[0])
            minute = Integer.parseInt(time[1])
        } else {
            // The time part is split on the colon: "9:07" gives hour 9 and minute 7.
            timeString = dateVal[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            hour = Integer.parseInt(timeString[0])
            minute = Integer.parseInt(timeString[1])
        }
        } else {
            // With empty text, every field comes from the current moment.
            year = c.get(Calendar.YEAR)
            month = c.get(Calendar.MONTH)
            dayOfMonth = c.get(Calendar.DAY_OF_MONTH)
            hour = c.get(Calendar.HOUR_OF_DAY)
            minute = c.get(Calendar.MINUTE)
        }

        val bindingView =  DataBindingUtil.inflate<PickerDialogBinding>(LayoutInflater.from(context), R.layout.picker_dialog, null, false)

        // A 24-hour picker matches the unpadded 0 to 23 hour written back by select.
        bindingView.timePicker.setIs24HourView(true)
        bindingView.timePicker.setHour(hour)
        bindingView.timePicker.setMinute(minute)
        bindingView.datePicker.updateDate(year, month, dayOfMonth)

        //Create the dialog
        val builder = AlertDialog.Builder(mBinding!!.root.context,R.style.DarkPopUpTheme)
        builder.setView(bindingView.root)
        dialog = builder.create()
        dialog?.show()

        // Applied after show(), so the dialog's window is sized to its content.
        dialog?.window?.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                )

        bindingView.cancelButton.setOnClickListener {
            dialog?.dismiss()
        }
        // The change button starts on the date picker; pressing it moves to the time picker
        // through timeListener.
        bindingView.changeButton.setOnClickListener(timeListener(bindingView.datePicker,  bindingView.timePicker))
        bindingView.selectButton.setOnClickListener {

            val hour = bindingView.timePicker.hour
            val minute = bindingView.timePicker.minute

            val hourLabel = hour.toString()
            var minLabel = minute.toString()

            // Minutes are padded to two digits, so 7 becomes "07"; the hour stays unpadded, so 9
            // stays "9".
            if(minLabel.toInt() < 10){
                minLabel = "0"+minLabel
            }

            val date = bindingView.datePicker.dayOfMonth
            val month = bindingView.datePicker.month
            val year = bindingView.datePicker.year
            var newMonth: String

            var newDate = date.toString()

            // The day is padded the same way: 5 becomes "05".
            if(date<10){
                newDate = "0"+ date
            }



            // Month is zero-based, so month < 9 covers displayed months 1 to 9: month 2 becomes
            // "03", and month 9 becomes "10".
            if(month<9){
                newMonth = "0"+ (month+1)
            }else{
                newMonth = (month+1).toString()
            }

            // Day 5, month index 2 and time 9:07 give "05/03/" + year + " 9:07".
            var dateString = newDate + "/" + newMonth + "/"+ year
            dateString += " "+ hourLabel+":"+ minLabel;

            mBinding?.dateTextView?.setText(dateString);

            dialog?.dismiss()

        }

    }

    /**
     * A click hides the date picker and shows the time picker, relabels the button with
     * default_date, and installs dateListener so the next click switches back. If either picker is
     * null, the button's listener is cleared instead.
     */
    private fun timeListener(datePicker: DatePicker?, timePicker: TimePicker?): View.OnClickListener {
        return View.OnClickListener { v ->
            val switchButton = v as Button
            switchButton.setText(context.getText(R.string.default_date))

            val listener = if (datePicker != null && timePicker != null)
                dateListener(datePicker, timePicker)
            else
                null

            switchButton.setOnClickListener(listener)

            datePicker?.setVisibility(View.GONE)
            timePicker?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * This mirrors timeListener: a click shows the date picker, hides the time picker, relabels
     * the button with default_time, and installs timeListener again.
     */
    private fun dateListener(datePicker: DatePicker?, timePicker: TimePicker?): View.OnClickListener {
        return View.OnClickListener { v ->
            val switchButton = v as Button
            switchButton.setText(context.getText(R.string.default_time))

            val listener = timeListener(datePicker, timePicker)

            switchButton.setOnClickListener(listener)

            datePicker?.setVisibility(View.VISIBLE)
            timePicker?.setVisibility(View.GONE)
        }
    }

}
