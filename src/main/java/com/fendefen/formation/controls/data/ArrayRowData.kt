/*
 * Row data that holds a list of CalcValue entries. setValue reads them from a JSON object's
 * "values" array, and getValue writes them back in the same form.
 */
package com.fendefen.formation.controls.data

import com.fendefen.formation.controls.data.dataInfos.RowDataInfo
import com.fendefen.formation.controls.data.misc.CalcValue
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ArrayRowData(rowDataInfo: RowDataInfo) : RowData(rowDataInfo) {
    var values = arrayListOf<CalcValue>()

    override fun setValue(value: String) {
        // Text without "{" is ignored. Parsed entries are appended to the current list, and a JSON
        // error is logged and leaves the entries added so far.
        if (value.contains("{")) {
            try {
                val jsonObj = JSONObject(value)
                val dataJArr = jsonObj.optJSONArray("values")
                if (dataJArr != null) {
                    for (i in 0 until dataJArr.length()) {
                        val cv = CalcValue(this, dataJArr.get(i).toString())
                        values.add(cv)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun getValue(): String {
        // The local name shadows the field, so this.values is the list. For example, entries 3 and
        // 5 produce {"values":[3,5]}.
        val values = JSONObject()
        val vals = JSONArray()

        for (calcValue in this.values) {
            vals.put(calcValue.value)
        }
        try {
            values.put("values", vals)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return values.toString()
    }
}
