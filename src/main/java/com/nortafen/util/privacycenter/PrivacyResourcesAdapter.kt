/*
 * Shows an array of privacy resources in a RecyclerView, one inflated row per entry showing its
 * title, and hands the tapped entry to the callback passed in. Each row's click handler looks the
 * entry up by position in that same array.
 */
package com.nortafen.util.privacycenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.nortafen.util.R

internal class PrivacyResourcesAdapter(
    privacyResources: Array<PrivacyResource>,
    private val onResourceClickListener: (resource: PrivacyResource) -> Unit) :
    RecyclerView.Adapter<PrivacyResourcesAdapter.ViewHolder>() {

    private val resources = privacyResources

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_privacy_resources, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.titleView.text = resources[position].title
        // The position is captured when the row is bound, and this class never changes the array,
        // so it still points at the same entry when the row is tapped.
        holder.itemLayout.setOnClickListener { onResourceClick(position) }
    }

    override fun getItemCount(): Int {
        return resources.size
    }

    private fun onResourceClick(position: Int) {
        onResourceClickListener(resources[position])
    }

    internal class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        /**
         * The !! throws if item_privacy_resources lacks either of these ids.
         */
        val itemLayout: ConstraintLayout = view.findViewById<ConstraintLayout>(R.id.privacyResourcesItemLayout)!!
        val titleView: TextView = view.findViewById<TextView>(R.id.privacyResourcesItemTitle)!!
    }
}
