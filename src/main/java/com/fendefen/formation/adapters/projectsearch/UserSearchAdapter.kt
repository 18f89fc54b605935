/*
 * Shows radius search results as project id and name, with location and open buttons handled by
 * the holder itself. onClick maps the button id to a server string read from the clicked view's
 * context. It then creates ViewHolderNetworkCalls with the adapter position and a weak listener
 * reference. setupConnectionInfo is called only when buildParams returns non-null.
 */
package com.fendefen.formation.adapters.projectsearch

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fendefen.formation.R
import com.fendefen.formation.classes.SbcSearchRadius
import com.fendefen.formation.helpers.inflate
import com.fendefen.formation.helpers.ViewHolderNetworkCalls
import com.fendefen.formation.interfaces.IClickListener

import java.lang.ref.WeakReference

class UserSearchAdapter(val items: ArrayList<SbcSearchRadius>, val listener: IClickListener) : RecyclerView.Adapter<UserSearchAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.user_search_row_layout), listener, items)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(items[position])
    }

    class ViewHolder(view: View, listener: IClickListener, private var items: ArrayList<SbcSearchRadius>) : RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * These are declared non-null, so the inflated row layout is expected to contain all four
         * ids.
         */
        private val txtTitle: TextView = view.findViewById(R.id.txt_job_title)
        private val txtId: TextView = view.findViewById(R.id.txt_job_id)
        private val btnLocation: ImageButton = view.findViewById(R.id.btn_location)
        private val btnOpen: ImageButton = view.findViewById(R.id.btn_open)
        private val listenerRef = WeakReference(listener)

        init {
            btnLocation.setOnClickListener(this)
            btnOpen.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            val url = when (v?.id) {
                // v.context is used without a null check; this branch is only reached when v is
                // non-null, because v?.id would otherwise be null.
                R.id.btn_location -> {v.context.getString(R.string.srv_proj_coords)}
                R.id.btn_open -> {v.context.getString(R.string.srv_task_formation)}
                else -> {""}
            }


            val holderCalls = v?.context?.let { ViewHolderNetworkCalls(it, bindingAdapterPosition, this@ViewHolder.listenerRef) }
            // The url, empty when the else branch was taken, goes to buildParams with the
            // projectId at bindingAdapterPosition, which must index a current item.
            val params = holderCalls?.buildParams(url, this.items[bindingAdapterPosition].projectId)

            if (params != null) {
                holderCalls?.setupConnectionInfo(url, params)
            }
        }

        fun bindItems(item: SbcSearchRadius) {
            this.txtId.text = item.projectId.toString()
            this.txtTitle.text = item.project
        }
    }
}
