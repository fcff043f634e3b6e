/*
 * Shows an ordered list of ride drawer sections in a RecyclerView and reports taps and row heights
 * to a ClickListener. getItemViewType hands each entry's value to onCreateViewHolder, which builds
 * the matching view and flags INSTRUCTIONS holders. onBindViewHolder then wires click handlers and
 * reports the heights of the first two rows. Binding position 0 sets firstItemExtended, which the
 * binding of position 1 then reads. updateViews swaps the list and the clickable flag and rebinds
 * every row.
 */
package com.veldevia.android.legacy.activities.orderflow.drawer

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevia.android.legacy.activities.orderflow.views.DriverInfoView
import com.veldevia.android.legacy.activities.orderflow.views.FleetInfoView
import com.veldevia.android.legacy.activities.orderflow.views.LookingForTaxiView
import com.veldevia.android.enums.Enums.RideDrawerClick
import com.veldevia.android.enums.Enums.RideDrawerClick.DRIVER_CLICK
import com.veldevia.android.enums.Enums.RideDrawerClick.RIDE_INFO_CLICK
import com.veldevia.android.enums.Enums.RideDrawerViewType
import com.veldevia.android.enums.Enums.RideDrawerViewType.DRIVER_INFO
import com.veldevia.android.enums.Enums.RideDrawerViewType.FLEET_INFO
import com.veldevia.android.enums.Enums.RideDrawerViewType.INSTRUCTIONS
import com.veldevia.android.enums.Enums.RideDrawerViewType.LOOKING_FOR_TAXI
import com.veldevia.android.enums.Enums.RideDrawerViewType.PAYMENT_INFO
import com.veldevia.android.enums.Enums.RideDrawerViewType.RATING
import com.veldevia.android.enums.Enums.RideDrawerViewType.RIDE_INFO
import com.veldevia.android.enums.Enums.RideDrawerViewType.ROUTE_INFO

import com.veldevia.android.legacy.activities.orderflow.views.InstructionsView
import unnamed.OnClickBase as OnClickListenerAdapter
import com.veldevia.android.legacy.activities.orderflow.views.PaymentInfoView
import com.veldevia.android.legacy.activities.orderflow.views.RatingView
import com.veldevia.android.legacy.activities.orderflow.views.RideInfoView
import com.veldevia.android.legacy.activities.orderflow.views.RouteInfoView
import com.veldevia.android.legacy.activities.orderflow.views.ShareRideView

@SuppressLint("NotifyDataSetChanged")
class RideDrawerAdapter(private var views: List<RideDrawerViewType>, private var listener: ClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set while binding position 0, when that row is an INSTRUCTIONS holder; decides whether row
     * 1's height is reported.
     */
    private var firstItemExtended: Boolean = false
    private var firstItemHeight = 0
    /**
     * Applied only to DRIVER_INFO and FLEET_INFO rows; starts true and changes only through
     * updateViews.
     */
    private var clickable = true

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only returns DrawerViewHolder, so this cast holds for every holder.
        holder as DrawerViewHolder

        // Heights are reported once the item has been laid out
        when(position) {
            0 -> {
                // Posting defers the read until after layout, when the row has its measured
                // height.
                holder.itemView.post {
                    listener?.onFirstItemHeight(holder.itemView.height)
                }
                // For [INSTRUCTIONS, RIDE_INFO], row 0 sets the flag and row 1 later posts the
                // RIDE_INFO height. For [DRIVER_INFO, RIDE_INFO], this branch reports an extra
                // height of 0 at once and row 1 reports nothing.
                if (holder.isAdditionalToFirstElement()) {
                    firstItemExtended = true
                    firstItemHeight = holder.itemView.height
                } else {
                    firstItemExtended = false
                    firstItemHeight = 0
                    listener?.onExtraItemHeight(0)
                }
            }

            1 -> {
                // Reads the flag left by the most recent bind of position 0, so it depends on row
                // 0 having been bound first.
                if(firstItemExtended) {
                    holder.itemView.post {
                        listener?.onExtraItemHeight(holder.itemView.height)
                    }
                }
            }
        }

        views[position].let {
            when(it) {
                LOOKING_FOR_TAXI -> {

                }

                ROUTE_INFO -> {

                }

                DRIVER_INFO, FLEET_INFO -> {
                    holder.itemView.setOnClickListener {
                        listener?.onDrawerClick(DRIVER_CLICK)
                    }
                    // setOnClickListener makes the view clickable, so this must come after it for
                    // a false flag to turn taps off.
                    holder.itemView.isClickable = clickable

                }

                INSTRUCTIONS -> {
                    holder.itemView.setOnClickListener(object: OnClickListenerAdapter() {
                        override fun onViewClick(v: View) {
                            listener?.onDrawerClick(RideDrawerClick.INSTRUCTIONS)
                        }
                    })

                }

                PAYMENT_INFO -> {

                }

                RATING -> {

                }

                RIDE_INFO -> {
                    holder.itemView.setOnClickListener {
                        listener?.onDrawerClick(RIDE_INFO_CLICK)
                    }
                }

                // Both enums have a SHARE_RIDE constant and neither is imported here, so both are
                // named in full.
                RideDrawerViewType.SHARE_RIDE -> {
                    holder.itemView.setOnClickListener {
                        listener?.onDrawerClick(RideDrawerClick.SHARE_RIDE)
                    }
                }

                else -> {

                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each branch must match a value that getItemViewType can return; any other value gets a
        // blank View.
        val view = when (viewType) {
            LOOKING_FOR_TAXI.value -> LookingForTaxiView(parent.context)

            ROUTE_INFO.value -> RouteInfoView(parent.context)

            DRIVER_INFO.value -> DriverInfoView(parent.context)

            PAYMENT_INFO.value -> PaymentInfoView(parent.context)

            RATING.value -> RatingView(parent.context)

            RIDE_INFO.value -> RideInfoView(parent.context)

            INSTRUCTIONS.value -> InstructionsView(parent.context)

            RideDrawerViewType.SHARE_RIDE.value -> ShareRideView(parent.context)

            FLEET_INFO.value -> FleetInfoView(parent.context)

            else -> View(parent.context)
        }

        // Only INSTRUCTIONS rows are marked as additional to the first element. The layout params
        // make each row fill the width and wrap its content, and that wrapped height is what the
        // posted callbacks report.
        return DrawerViewHolder(view, viewType == INSTRUCTIONS.value).also {
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun getItemCount() = views.size

    override fun getItemViewType(position: Int) = views[position].value

    /**
     * Replaces the whole list and rebinds all rows, so the height callbacks for rows 0 and 1 fire
     * again.
     */
    fun updateViews(newViews: List<RideDrawerViewType>, clickable: Boolean) {
        this.views = newViews
        this.clickable = clickable
        notifyDataSetChanged()
    }

    /**
     * onFirstItemHeight gets row 0's laid-out height. onExtraItemHeight gets row 1's height when
     * row 0 is INSTRUCTIONS, and 0 otherwise.
     */
    interface ClickListener {
        fun onDrawerClick(click: RideDrawerClick)
        fun onExtraItemHeight(height: Int)
        fun onFirstItemHeight(height: Int)
    }

    class DrawerViewHolder(view: View, private val additionalToFirstElement: Boolean) : RecyclerView.ViewHolder(view) {
        fun isAdditionalToFirstElement() = additionalToFirstElement
    }
}
