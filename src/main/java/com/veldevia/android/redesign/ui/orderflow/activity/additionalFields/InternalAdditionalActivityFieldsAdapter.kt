/*
 * Shows a list of strings in a RecyclerView and passes taps to an optional listener, with a second
 * mode that shows one placeholder row instead. showResults and showNoResult set the mode flag and
 * then replace the list through setItems, which redraws every row. onBindViewHolder reads the flag
 * to choose the background and divider visibility, and to decide whether clicks reach the
 * listener. The arrow shows only when allowFreeText is true, and its click asks the listener to
 * insert the row's text rather than select it.
 */
package com.veldevia.android.redesign.ui.orderflow.activity.additionalFields

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.R
import com.veldevia.android.databinding.InternalAdditionalFieldsListItemBinding
import com.veldevia.android.redesign.extentions.setTextOrGone as bindText
import com.veldevia.android.redesign.extentions.setVisibleOrGone as setVisibleIf

class InternalAdditionalActivityFieldsAdapter(
    private val listener: ItemActionListener?,
    private val context: Context,
    private val allowFreeText: Boolean
) :
    RecyclerView.Adapter<InternalAdditionalActivityFieldsAdapter.CustomViewHolder>() {

    // true while the list only shows the "no result found" row
    private var noResultMode = false

    interface ItemActionListener {
        fun onRowSelected(value: String)
        fun onInsertRequested(value: String)
    }

    private var items = listOf<String>()

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val item = items[position]

        holder.title.bindText(item)

        // The placeholder row gets plain white with no pressed-state drawable, because taps on it
        // are ignored.
        if (noResultMode) {
            holder.itemView.setBackgroundColor(Color.WHITE)
        } else {
            holder.itemView.background =
                context.resources.getDrawable(R.drawable.redesign_background_clicked)
        }

        // With a null listener, taps on the row and the arrow do nothing.
        holder.itemView.setOnClickListener {
            if (!noResultMode) {
                listener?.onRowSelected(item)
            }
        }

        holder.arrow.setVisibleIf(allowFreeText)
        // Like the row click, the mode is read when the arrow is clicked; the placeholder is never passed.
        holder.arrow.setOnClickListener {
            if (!noResultMode) {
                listener?.onInsertRequested(item)
            }
        }
        // The divider shows only under the placeholder row and is hidden on every result row.
        holder.divider.setVisibleIf(noResultMode)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val binding = InternalAdditionalFieldsListItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return CustomViewHolder(binding)
    }

    override fun getItemCount() = items.size

    /**
     * Leaves noResultMode unchanged and rebinds all rows, so showResults and showNoResult set the
     * mode first for the rebind to see it.
     */
    fun setItems(items: List<String>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun showResults(newList: List<String>) {
        noResultMode = false
        setItems(newList)
    }

    /**
     * Example: showNoResult("None") makes the count 1 and shows one white row reading "None" with
     * its divider visible; taps on it are ignored.
     */
    fun showNoResult(referenceNoResultFound: String) {
        noResultMode = true
        setItems(listOf(referenceNoResultFound))
    }

    class CustomViewHolder(binding: InternalAdditionalFieldsListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        val title: TextView = binding.titleText
        val divider: View = binding.divider
        val layout: View = binding.containerLayout
        val arrow: ImageView = binding.arrowImage
    }
}
