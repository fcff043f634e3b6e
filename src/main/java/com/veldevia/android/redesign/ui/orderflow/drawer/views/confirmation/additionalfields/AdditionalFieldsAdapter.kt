/*
 * Shows additional fields as title and subtitle rows in a RecyclerView and reports the click data
 * of a tapped row to an optional listener. updateItems replaces the list or patches it in place.
 * markMissingFields sets a flag on every current item, and onBindViewHolder reads that flag to
 * colour and shake the subtitle of mandatory rows that still show their mandatory text. The items
 * list and selectedPosition are shared between updateItems and binding.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.additionalfields

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.R
import com.veldevia.android.databinding.AdditionalFledsItemBinding
import com.veldevia.android.redesign.extentions.setTextOrGone as bindText
import com.veldevia.android.redesign.extentions.setAccessibilityDescription
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import unnamed.OnClickBase as ViewClickListener

class AdditionalFieldsAdapter(val listener: OnItemClickListener?, private val context: Context) :
        RecyclerView.Adapter<AdditionalFieldsAdapter.CustomViewHolder>() {

    private var items = arrayListOf<AdditionalFieldsDrawerViewModel.AdditionalFieldUiItem>()
    /**
     * Holds the position last given to updateItems and starts at -1, so the first call with any
     * other position replaces the whole list.
     */
    private var selectedPosition = -1

    interface OnItemClickListener {
        fun onItemClick(clickData: InternalAdditionalFieldsUiDataModel)
    }

    class CustomViewHolder(binding: AdditionalFledsItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val title: TextView = binding.title
        val subTitle: TextView = binding.subTitle
    }

    /**
     * The flag is written into the current item objects, so a list later swapped in by updateItems
     * carries its own flags instead.
     */
    fun markMissingFields(mark: Boolean) {
        items.forEach { it.markMandatory = mark }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        return CustomViewHolder(
                AdditionalFledsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        // A mandatory field with an empty subtitle shows its mandatoryText, and its colour is set
        // further down; every other row is reset to gray40 because recycled views may still hold
        // the red colour.
        if (item.isMandatory && item.subTitle.isEmpty()) {
            holder.subTitle.bindText(item.mandatoryText)
        } else {
            holder.subTitle.bindText(item.subTitle)
            holder.subTitle.setTextColor(ContextCompat.getColor(context, R.color.gray40))
        }

        // The listener reads the data back from the tag, so a click always reports the item last
        // bound to this view.
        holder.itemView.tag = item.clickData
        holder.itemView.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                listener?.onItemClick(v.tag as InternalAdditionalFieldsUiDataModel)
            }
        })
        if (item.isMandatory) {
            // The colouring depends on the subtitle text equalling mandatoryText, so only rows
            // showing the mandatory placeholder turn red and shake when marked, or go back to
            // gray40 when unmarked.
            if (holder.subTitle.text == item.mandatoryText) {
                if (item.markMandatory) {
                    holder.subTitle.setTextColor(ContextCompat.getColor(context, R.color.guid_c18))
                    holder.subTitle.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake))
                } else {
                    holder.subTitle.setTextColor(ContextCompat.getColor(context, R.color.gray40))
                }
            }
        }
        holder.title.setAccessibilityDescription(
                "${holder.title.text} ${holder.subTitle.text} ${context.getString(R.string.redesign_accessibility_button)}",
                AccessibilityNodeInfo.ACTION_CLICK,
                context.getString(R.string.redesign_accessibility_set)
        )
    }

    /**
     * A new position replaces the list and rebinds every row, and so does a size change at the
     * same position. With the same position and size, the lists are compared element by element
     * and only the differing indices are notified. For example, position 3 twice with four items
     * each, where only index 2 differs, gives a single notifyItemChanged(2).
     */
    fun updateItems(newItems: ArrayList<AdditionalFieldsDrawerViewModel.AdditionalFieldUiItem>, position: Int) {
        if (selectedPosition != position) {
            items = newItems
            selectedPosition = position
            notifyDataSetChanged()
        } else {
            if (items.size != newItems.size) {
                items = newItems
                notifyDataSetChanged()
            } else {
                // Same size: refresh only the items that changed
                for (i in 0 until items.size) {
                    try {
                        if (items[i] != newItems[i]) {
                            items[i] = newItems[i]
                            notifyItemChanged(i)
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
}
