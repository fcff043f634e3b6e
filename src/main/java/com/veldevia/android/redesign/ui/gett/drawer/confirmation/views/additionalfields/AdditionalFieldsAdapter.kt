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
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.gettdesign.R
import java.util.ArrayList
import unnamed.OnClickBase
import unnamed.DrawableResolver
import unnamed.DrawerItemState

/**
 * Rows of the view model's drawer items: title, subtitle (the value or its placeholder) and the
 * item's click. A row marked as missing a mandatory value (isShakeable) shows the error colour.
 */
internal class AdditionalFieldsAdapter(
    val listener: ItemClickListener?,
    private val context: Context
) :
    RecyclerView.Adapter<AdditionalFieldsAdapter.CustomViewHolder>() {

    private var items: ArrayList<DrawerItemState> = ArrayList()
    /**
     * -1 means no division yet, so the first updateItems call always replaces the list.
     */
    private var divisionId: Int = -1

    class CustomViewHolder(binding: AdditionalFledsItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val title = binding.title
        val subTitle = binding.subTitle
    }

    /**
     * Hears a row's field. The rows of the view model's list report their field themselves (a
     * row's click goes into the view model's field stream, the one the drawer's listener feeds),
     * so this adapter does not call the listener a second time.
     */
    interface ItemClickListener {
        fun onItemClick(click: InternalAdditionalFieldsUiDataModel)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val item: DrawerItemState = items[position]

        holder.title.text = item.title.value.toCharSequence(context)
        // The view model puts the value, or the placeholder when it is empty, into the subtitle.
        holder.subTitle.text = item.subtitle.value.toCharSequence(context)

        // The tag carries this row's item, so a click runs the click of whichever item was bound
        // last.
        holder.itemView.tag = item
        holder.itemView.setOnClickListener(object : OnClickBase() {
            override fun onViewClick(v: View) {
                (v.tag as DrawerItemState).onClick.value?.invoke()
            }
        })

        // A field marked as missing its mandatory value gets the error styling; set explicitly
        // either way because recycled rows may still carry the error colour.
        if (item.isShakeable.value) {
            holder.subTitle.setTextColor(DrawableResolver.getColorFromAttr(context, R.attr.textNegative))
            if (item.shouldShake.value) {
                holder.subTitle.startAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        com.veldevia.android.R.anim.shake
                    )
                )
            }
        } else {
            holder.subTitle.setTextColor(DrawableResolver.getColorFromAttr(context, R.attr.textSecondary))
        }

        // The shake request is cleared once the row is bound; markAllErrors sets it again before
        // a full rebind.
        item.shouldShake.value = false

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
    fun updateItems(newList: ArrayList<DrawerItemState>, id : Int) {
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
        // Every row marked as missing a mandatory value shakes once.
        for (item in items) {
            item.shouldShake.value = item.isShakeable.value
        }
        notifyDataSetChanged()
    }
}
