/*
 * Backs a list of editable metadata rows, each showing a MetadataPair's description as a label and
 * an EditText filled with its stored value. ListView reuses row views, so getView keeps
 * textEntries pointing each position at the EditText currently drawing it. getValues reads those
 * fields back in list order, using typed text first and the stored value otherwise.
 */
package com.fendefen.formation.adapters

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView

import com.fendefen.formation.R
import com.fendefen.formation.classes.MetadataPair

class EditMetadataListAdapter(context: Context, private val itemList: List<MetadataPair>) : ArrayAdapter<MetadataPair>(context, 0, itemList) {
    /**
     * One slot per item, holding the EditText bound to that position; it stays null until the row
     * is shown.
     */
    private var textEntries = MutableList<EditText?>(itemList.size) { null }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var activeView: View = convertView ?: LayoutInflater.from(context).inflate(R.layout.edit_metadata_list_item, parent, false)

        val activeLabel: TextView? = activeView.findViewById(R.id.labelTextView)
        val activeText: EditText? = activeView.findViewById(R.id.textField)
        // A reused view brings along the EditText it had at an earlier position. Clearing that old
        // slot stops one field being read for two items: for example, a field moved from position
        // 0 to 7 leaves slot 0 null.
        val previousPosition = textEntries.indexOfFirst { it != null && it === activeText }
        if (previousPosition != -1) textEntries[previousPosition] = null
        textEntries[position] = activeText

        // The label is the description formatted through the colon string resource.
        activeLabel?.text = context.getString(R.string.colon, itemList[position].metadata.description)
        activeText?.hint = context.getString(R.string.set_metadata)

        // An empty or null stored value keeps text typed at this position, but clears text left from another position.
        if (!itemList[position].metadataValue.value.isNullOrEmpty()) {
            activeText?.text = SpannableStringBuilder(itemList[position].metadataValue.value)
        } else if (previousPosition != position) {
            activeText?.text = SpannableStringBuilder("")
        }

        return activeView
    }

    fun getValues() : MutableList<String> {
        val values = mutableListOf<String>()

        for (i in 0 until textEntries.size) {
            // A null slot or empty text falls back to the stored value, and to "" if that is also
            // empty. A slot is null when its row was never shown or its field moved elsewhere. So
            // each slot adds exactly one string.
            if (textEntries[i]?.text.isNullOrEmpty()) {
                if (itemList[i].metadataValue.value.isNullOrEmpty()) {
                    values.add("")
                } else {
                    values.add(itemList[i].metadataValue.value!!)
                }
            } else {
                values.add(textEntries[i]?.text.toString())
            }
        }

        return values
    }
}
