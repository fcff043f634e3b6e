package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.databinding.AdditionalFledsItemBinding
import com.veldevia.android.redesign.extentions.setAccessibilityInfo
import com.veldevia.android.redesign.extentions.updateText
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.gettdesign.R
import java.util.ArrayList
import unnamed.OnClickBase
import unnamed.DrawableResolver

internal class AdditionalFieldsAdapter(
    val listener: ItemClickListener?,
    private val context: Context
) :
    RecyclerView.Adapter<AdditionalFieldsAdapter.CustomViewHolder>() {

    private var items: ArrayList<AdditionalFieldsDrawerViewModel.AdditionalFieldItem> = ArrayList()
    /**
     * -1 means no division yet, so the first updateItems call always replaces the list.
     */
    private var divisionId: Int = -1

    class CustomViewHolder(binding: AdditionalFledsItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val title = binding.title
        val subTitle = binding.subTitle
    }

    interface ItemClickListener {
        fun onItemClick(click: InternalAdditionalFieldsUiDataModel)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val item: AdditionalFieldsDrawerViewModel.AdditionalFieldItem = items[position]

        holder.title.text = item.title()

        // No colour is set in this branch; the error block below picks it.
        if (item.isRequired() && item.value().isEmpty())
            holder.subTitle.updateText(item.placeholder())
        else {
            holder.subTitle.updateText(item.value())
            // Set explicitly because recycled rows may still carry the error colour.
            holder.subTitle.setTextColor(DrawableResolver.getColorFromAttr(context, R.attr.textSecondary))
        }

        // The tag carries this row's model, so a click reports whichever item was bound last; the
        // cast relies on this tag.
        holder.itemView.tag = item.model()
        holder.itemView.setOnClickListener(object : OnClickBase() {
            override fun onViewClick(v: View) {
                listener?.onItemClick(
                    v.tag as InternalAdditionalFieldsUiDataModel
                )
            }
        })

        // A required field still showing its placeholder gets the error styling
        if (item.isRequired() && holder.subTitle.text == item.placeholder()) {
            if(item.hasError()){
                holder.subTitle.setTextColor(DrawableResolver.getColorFromAttr(context, R.attr.textNegative))
                if(item.shouldShake()){
                    holder.subTitle.startAnimation(
                        AnimationUtils.loadAnimation(
                            context,
                            com.veldevia.android.R.anim.shake
                        )
                    )
                }
            }else
                holder.subTitle.setTextColor(DrawableResolver.getColorFromAttr(context, R.attr.textSecondary))
        }

        // The highlight flag is cleared once the row is bound; markAllErrors sets it again before
        // a full rebind.
        item.setHighlighted(false)

        // Built last so the spoken label matches the final subtitle text.
        holder.title.setAccessibilityInfo(
             "${holder.title.text} ${holder.subTitle.text} ${context.getString(com.veldevia.android.R.string.redesign_accessibility_button)}",
            AccessibilityNodeInfo.ACTION_CLICK,
            context.getString(com.veldevia.android.R.string.redesign_accessibility_set)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        return CustomViewHolder(
            AdditionalFledsItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(newList: ArrayList<AdditionalFieldsDrawerViewModel.AdditionalFieldItem>, id : Int) {
        // A different division id or list size forces a full refresh; otherwise rows are compared
        // one by one.
        if (divisionId != id){
            // The caller's list itself is kept, not a copy.
            this.items = newList
            divisionId = id
            notifyDataSetChanged()
        }


        else if (this.items.size != newList.size) {

            this.items = newList
            notifyDataSetChanged()

        } else {

            // Same division and size: refresh only the rows that changed
            val itemCount = this.items.size
            for (i in 0 until itemCount) {
                try {
                    // Relies on the item's equals; rows it reports equal are not redrawn.
                    if (this.items[i] != newList[i]) {
                        this.items[i] = newList[i]
                        notifyItemChanged(i)
                    }
                }catch (e : Exception){ }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun markAllErrors() {
        for (item in items) {
            item.setHighlighted(true)
        }
        notifyDataSetChanged()
    }
}
