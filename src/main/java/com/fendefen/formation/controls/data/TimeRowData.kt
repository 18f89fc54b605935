/*
 * Time row data that starts from the configured default value, or from the current time when
 * isDefaultDateTime is set.
 */
package com.fendefen.formation.controls.data

import com.fendefen.formation.controls.data.dataInfos.RowDataInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimeRowData(rowDataInfo: RowDataInfo) : RowData(rowDataInfo) {

    init {
        if (rowDataInfo.defaultValue != "") {
            value = rowDataInfo.defaultValue
        }

        // This check runs after the default value is applied, so the current time replaces any
        // configured default; for example, 9:05:03 becomes "09:05:03".
        if (rowDataInfo.isDefaultDateTime) {
            val simpleDateFormat_date = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            value = simpleDateFormat_date.format(Date())
        }
    }

    private fun formatForString(number: Int): String {
        return if (number < 10) {
            "0$number"
        } else number.toString()

    }
}
