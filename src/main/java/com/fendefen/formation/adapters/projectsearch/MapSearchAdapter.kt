/*
 * Lists radius search results as project id, name and distance in miles, each with an open button.
 * The click handler is set once per holder. It reads the task string from the clicked view's
 * context and wraps the listener in a WeakReference. It then builds a ViewHolderNetworkCalls for
 * the current adapter position and passes the string and the row's projectId to buildParams.
 * setupConnectionInfo runs only when url, helper and params are all non-null.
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
import java.util.Locale

class MapSearchAdapter(val items: ArrayList<SbcSearchRadius>, val listener: IClickListener) : RecyclerView.Adapter<MapSearchAdapter.MapViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : MapViewHolder {
        return MapViewHolder(parent.inflate(R.layout.map_search_row_layout), listener, items)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: MapViewHolder, position: Int) {
        holder.bindItems(items[position])
    }

    class MapViewHolder(view: View, listener: IClickListener, val items: ArrayList<SbcSearchRadius>) : RecyclerView.ViewHolder(view) {
        private var txtProjectId: TextView? = view.findViewById(R.id.txt_project_id)
        private var txtProjectName: TextView? = view.findViewById(R.id.txt_project_name)
        private var txtDistance: TextView? = view.findViewById(R.id.txt_distance)
        private var btnOpen: ImageButton? = view.findViewById(R.id.btn_open)

        init {
            btnOpen?.setOnClickListener { clicked ->
                val url = clicked?.context?.getString(R.string.srv_task_formation)
                // Each click makes a new weak reference around the listener the holder's
                // constructor received.
                val reference = WeakReference(listener)
                val holderCalls = clicked.context?.let { ViewHolderNetworkCalls(it, bindingAdapterPosition, reference) }
                // This read comes before any null check, so items must hold an entry at
                // bindingAdapterPosition when the button is tapped.
                val pid = items[bindingAdapterPosition].projectId
                val params = url?.let { holderCalls?.buildParams(it, pid) }
                if (params != null && holderCalls != null && url != null) {
                    holderCalls.setupConnectionInfo(url, params)
                }
            }
        }

        fun bindItems(item: SbcSearchRadius) {
            this.txtProjectId?.text = item.projectId.toString()
            // The text is built by interpolation before formatting, so a distance of 2.5 becomes
            // "2.5 Miles"; the UK locale is applied to that finished string.
            val distance = String.format(Locale.UK, "${item.distance} Miles")
            txtDistance?.text = distance
            txtProjectName?.text = item.project
        }

    }
}
