/*
 * Shows ride details as a RecyclerView list of title and value rows. The caller replaces the whole
 * list through setItems, which redraws every row. Each row's texts come from the item's literal
 * strings or its string resource ids, which are resolved with the adapter's context.
 */
package com.veldevia.android.redesign.ui.orderflow.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.databinding.FutureOrPastRideListOfDetailsItemBinding
import unnamed.RideDetails

class FutureOrPastRideListOfDetailsAdapter(val context: Context) :
    RecyclerView.Adapter<FutureOrPastRideListOfDetailsAdapter.CustomViewHolder>() {

    /**
     * Starts empty, so getItemCount reports 0 and no rows are shown until setItems is called.
     */
    private var items = ArrayList<RideDetails.RideDetailItem>()

    class CustomViewHolder(binding: FutureOrPastRideListOfDetailsItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val title: TextView = binding.title
        val value: TextView = binding.value
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val binding = FutureOrPastRideListOfDetailsItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CustomViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val item = items[position]
        if (item.title != null) {
            holder.title.text = item.title
        }
        // The resource id is applied after the literal text, so when an item has both, the
        // resource string is the one shown.
        if (item.titleResId != null) {
            holder.title.text = context.getString(item.titleResId!!)
        }
        if (item.value != null) {
            holder.value.text = item.value
        }
        if (item.valueResId != null) {
            holder.value.text = context.getString(item.valueResId!!)
        }
    }

    /**
     * Keeps the caller's list by reference rather than copying it, and notifyDataSetChanged
     * rebinds every row because no finer change information is available.
     */
    fun setItems(newListView: ArrayList<RideDetails.RideDetailItem>) {
        items = newListView
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size
}
