/*
 * Check-box row data where "false" marks an empty row; any value longer than four characters other
 * than "false" is cleared.
 */
package com.fendefen.formation.controls.data

import com.fendefen.formation.controls.data.dataInfos.RowDataInfo

class CheckedRowData(rowDataInfo: RowDataInfo) : ConditionalRowData(rowDataInfo) {
    init {
        if (value.length > 4 && value != "false")
            value = ""
    }

    override fun emptyRow(): Boolean {
        return value == "false"
    }
}
