/*
 * A RecyclerView adapter that lists strings and reports a row's text to the listener when the row
 * or its arrow is tapped. showItems shows normal clickable rows, while showNoResultMessage
 * replaces the list with one message row that has a plain background, no divider, and ignored
 * taps. The showingNoResult flag is read at bind time, so both methods set it before updateItems
 * triggers a rebind.
 */
package com.veldevia.android.redesign.ui.additionalFields

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.databinding.InternalAdditionalFieldsListItemBinding
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.util.gettColor
import com.veldevia.gettdesign.util.gettDrawable

class InternalAdditionalActivityFieldsAdapter(
        val listener: AdapterClickListener?,
        val context: Context,
        val allowFreeText: Boolean
) : RecyclerView.Adapter<InternalAdditionalActivityFieldsAdapter.CustomViewHolder>() {

    /**
     * Assigning this directly skips updateItems and so does not refresh the list.
     */
    var items = emptyList<String>()
    private var showingNoResult = false

    fun updateItems(newList: List<String>){
        items = newList
        // A full refresh rebinds every row, so the background and divider follow the current mode.
        notifyDataSetChanged()
    }

    fun showNoResultMessage(referenceNoResultFound: String) {
        showingNoResult = true
        updateItems(listOf(referenceNoResultFound))
    }

    fun showItems(newList: List<String>){
        showingNoResult = false
        updateItems(newList)
    }

    class CustomViewHolder(binding: InternalAdditionalFieldsListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val title = binding.titleText
        val divider = binding.divider
        val itemLayout = binding.containerLayout
        val insertTextArrow = binding.arrowImage
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val itemLayoutBinding = InternalAdditionalFieldsListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CustomViewHolder(itemLayoutBinding)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        // The background is set in both branches because view holders are recycled between modes;
        // the click lambdas capture this row's string.
        items[position].also {
            holder.title.setTextOrGone(it)
            if(showingNoResult)
                holder.itemView.setBackgroundColor(context.gettColor(R.attr.backgroundBase))
            else holder.itemView.background = context.gettDrawable(com.veldevia.android.R.drawable.redesign_background_clicked)
            holder.itemView.setOnClickListener { _ ->
                if (!showingNoResult) listener?.onItemClick(it)
            }
            // When free text is allowed, the arrow also shows on the no-result row, where its
            // click, like the row's, is ignored.
            holder.insertTextArrow.setVisibleOrGone(allowFreeText)
            holder.insertTextArrow.setOnClickListener { _ ->
                if (!showingNoResult) listener?.onInsertTextClick(it)
            }
            // The divider is hidden only in no-result mode.
            holder.divider.setVisibleOrGone(!showingNoResult)
        }
    }

    /**
     * Both callbacks receive the tapped row's text.
     */
    interface AdapterClickListener {
        fun onInsertTextClick(click: String)
        fun onItemClick(click: String)
    }
}
