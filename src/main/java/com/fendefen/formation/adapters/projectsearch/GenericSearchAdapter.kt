/*
 * Shows SbcSearch results as rows of project id and search text, each row with open and location
 * buttons. The holder acts as its own click listener. onClick picks a server string resource by
 * button id. It then builds a ViewHolderNetworkCalls from the clicked view's context, the adapter
 * position and a weak reference to the IClickListener. buildParams turns that string and the row's
 * projectId into parameters, and setupConnectionInfo runs only when they are non-null.
 */
package com.fendefen.formation.adapters.projectsearch

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fendefen.formation.R
import com.fendefen.formation.classes.SbcSearch
import com.fendefen.formation.helpers.inflate
import com.fendefen.formation.helpers.ViewHolderNetworkCalls
import com.fendefen.formation.interfaces.IClickListener

import java.lang.ref.WeakReference

class GenericSearchAdapter(val items: ArrayList<SbcSearch>, val listener: IClickListener) : RecyclerView.Adapter<GenericSearchAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.generic_search_row_layout), items, listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(items[position])
    }

    class ViewHolder(itemView: View, val items: ArrayList<SbcSearch>, val listener: IClickListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val txtTitle: TextView? = itemView.findViewById(R.id.txt_job_title)
        private val txtId: TextView? = itemView.findViewById(R.id.txt_job_id)
        private val btnOpen: ImageButton? = itemView.findViewById(R.id.btn_open)
        private val btnLocation: ImageButton? = itemView.findViewById(R.id.btn_location)
        private val listenerRef = WeakReference(listener)
        /**
         * Taken once from the row view when the holder is created; onClick uses it only to look up
         * the server strings.
         */
        var context: Context? = itemView.context

        init {
            btnLocation?.setOnClickListener(this)
            btnOpen?.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Any id other than the two buttons leaves url empty, and that empty string still goes
            // to buildParams.
            val url = when (v?.id) {
                R.id.btn_open -> context?.getString(R.string.srv_task_formation) ?: ""
                R.id.btn_location -> context?.getString(R.string.srv_proj_coords) ?: ""
                else -> ""
            }

            val holderCalls = v?.context?.let { ViewHolderNetworkCalls(it, bindingAdapterPosition, listenerRef) }
            // items is indexed by bindingAdapterPosition, so a click must arrive while the holder
            // is bound to a position inside items.
            val params = holderCalls?.buildParams(url, items[bindingAdapterPosition].projectId)

            if (params != null) {
                holderCalls?.setupConnectionInfo(url, params)
            }
        }

        fun bindItems(sbcSearch: SbcSearch) {
            this.txtId?.text = sbcSearch.projectId.toString()
            this.txtTitle?.text = sbcSearch.search
        }
    }
}
