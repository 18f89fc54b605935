/*
 * Shows a time in a table row and lets the user pick a new one in a 24-hour TimePickerDialog.
 * initialiseRow writes the current time into the text view when the row data asks for a default or
 * holds no value, and it wires the click that opens the dialog. The row is itself the dialog's
 * listener, so onTimeSet writes the chosen time back into the same text view.
 */
package com.fendefen.formation.controls.ui.time

import android.app.TimePickerDialog
import android.view.View
import android.widget.TimePicker
import androidx.databinding.ViewDataBinding
import com.fendefen.formation.controls.ui.CustomTableRow
import com.fendefen.formation.databinding.TimeRowBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TimeRow(binding:ViewDataBinding) : CustomTableRow(binding), TimePickerDialog.OnTimeSetListener {
    private val mBinding: TimeRowBinding = binding as TimeRowBinding
    override fun getMBinding(): TimeRowBinding = mBinding

    override fun initialiseRow() {
        if (rowData.isDefaultDateTime || rowData.value.isEmpty()) {
            // The default text carries seconds, as in "14:07:33", while a picked time never does.
            val df = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            val date = Calendar.getInstance().time
            mBinding.timeTextView.text = df.format(date)
        }

        mBinding.timeTextView.setOnClickListener(View.OnClickListener { v ->
            val tempString = mBinding.timeTextView.text.toString()
            val tempArr = tempString.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val dialogDate = Calendar.getInstance()
            val hour = dialogDate.get(Calendar.HOUR_OF_DAY)
            val minute = dialogDate.get(Calendar.MINUTE)
            // The picker always opens at the current time, whatever the field shows
            if (tempArr.size == 1 && tempArr[0] == "") {
                showTimePickerDialog(hour, minute)
            } else {
                showTimePickerDialog(hour, minute)
            }
        })
    }

    private fun showTimePickerDialog(hour:Int, minute:Int) {
        // Passing this as the listener sends the result to onTimeSet, and true selects 24-hour
        // mode, so hours arrive as 0 to 23.
        val dialog = TimePickerDialog(context, this, hour, minute, true)
        dialog.show()
    }


    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        var min = minute.toString()
        // Only the minute is padded: hour 9 and minute 5 give "9:05", not "09:05".
        if (minute < 10) {
            min = "0$minute"
        }

        val timeString = String.format(Locale.getDefault(), "%d:%s", hourOfDay, min)
        mBinding.timeTextView.text = timeString
    }
}
