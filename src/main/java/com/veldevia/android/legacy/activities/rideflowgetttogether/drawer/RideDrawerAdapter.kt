/*
 * Shows a ride drawer as a RecyclerView list with one row per RideDrawerViewType, in the order of
 * the list it is given. onCreateViewHolder turns each type's int value into its own view, and
 * onBindViewHolder hooks row clicks up to the listener. onBindViewHolder also reports the heights
 * of the first and second rows. The row 0 bind sets firstItemHeightKnown, which decides whether
 * the row 1 height is reported, so row 1 follows whatever row 0 last set. updateViews swaps the
 * list and the driver clickability, then rebinds every row.
 */
package com.veldevia.android.legacy.activities.rideflowgetttogether.drawer

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.DriverInfoView
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.FleetInfoView
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.LookingForTaxiView
import com.veldevia.android.enums.Enums.RideDrawerClick
import com.veldevia.android.enums.Enums.RideDrawerViewType
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.InstructionsView
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.MandatoryPickupInfoView
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.PaymentInfoView
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.RatingView2
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.RideInfoView
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.RouteInfoView
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.ShareRideView
import unnamed.OnClickBase as ViewClickListener

class RideDrawerAdapter(
    views: List<RideDrawerViewType>,
    private var listener: RideDrawerListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set to true only when the row 0 holder is an instructions or mandatory pickup row, and reset
     * on any other row 0, so only then is the row 1 height sent.
     */
    private var firstItemHeightKnown = false
    private var firstItemHeight = 0

    private var viewTypes: List<RideDrawerViewType> = views

    /**
     * Applied to FLEET_INFO and DRIVER_INFO rows at bind time, and changed only through
     * updateViews.
     */
    private var driverInfoClickable: Boolean = true

    /**
     * additionalToFirstElement is true only for INSTRUCTIONS and MANDETORY_PICKUP_INFO holders, as
     * set in onCreateViewHolder.
     */
    class DrawerViewHolder(view: View, val additionalToFirstElement: Boolean) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return viewTypes.size
    }

    override fun getItemViewType(position: Int): Int {
        // The enum's value is the RecyclerView view type, so the branches in onCreateViewHolder
        // must match these same values.
        return viewTypes[position].value
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0) {
            // The cast holds because onCreateViewHolder returns a DrawerViewHolder for every view
            // type.
            if ((holder as DrawerViewHolder).additionalToFirstElement) {
                firstItemHeightKnown = true
                firstItemHeight = holder.itemView.height
            } else {
                // Reporting 0 right away tells the listener there is no second row to add. For
                // example, with [LOOKING_FOR_TAXI, DRIVER_INFO] the second height is 0, while with
                // [INSTRUCTIONS, DRIVER_INFO] it is the DRIVER_INFO row's height.
                firstItemHeightKnown = false
                firstItemHeight = 0
                listener?.onSecondItemHeight(0)
            }
            // post delays the read until after layout, because a view that has not been laid out
            // yet reports a height of 0.
            holder.itemView.post {
                listener?.onFirstItemHeight(holder.itemView.height)
            }
        } else if (position == 1) {
            if (firstItemHeightKnown) {
                holder.itemView.post {
                    listener?.onSecondItemHeight(holder.itemView.height)
                }
            }
        }

        when (viewTypes[position]) {
            RideDrawerViewType.RIDE_INFO -> {
                holder.itemView.setOnClickListener {
                    listener?.onDrawerClick(RideDrawerClick.RIDE_INFO_CLICK)
                }
            }

            RideDrawerViewType.FLEET_INFO, RideDrawerViewType.DRIVER_INFO -> {
                holder.itemView.apply {
                    setOnClickListener {
                        listener?.onDrawerClick(RideDrawerClick.DRIVER_CLICK)
                    }
                    // This must come after setOnClickListener, because that call makes the view
                    // clickable again, so a false driverInfoClickable would otherwise be lost.
                    isClickable = driverInfoClickable
                }
            }

            RideDrawerViewType.SHARE_RIDE -> {
                holder.itemView.setOnClickListener {
                    listener?.onDrawerClick(RideDrawerClick.SHARE_RIDE)
                }
            }

            RideDrawerViewType.INSTRUCTIONS -> {
                holder.itemView.setOnClickListener(object : ViewClickListener() {
                    override fun onViewClick(v: View) {
                        listener?.onDrawerClick(RideDrawerClick.INSTRUCTIONS)
                    }
                })
            }

            RideDrawerViewType.MANDETORY_PICKUP_INFO -> {
                holder.itemView.setOnClickListener(object : ViewClickListener() {
                    override fun onViewClick(v: View) {
                        listener?.onDrawerClick(RideDrawerClick.MANDATORY_PICKUP_INFO)
                    }
                })
            }

            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            RideDrawerViewType.LOOKING_FOR_TAXI.value ->
                LookingForTaxiView(parent.context)

            RideDrawerViewType.ROUTE_INFO.value ->
                RouteInfoView(parent.context)

            RideDrawerViewType.DRIVER_INFO.value ->
                DriverInfoView(parent.context)

            RideDrawerViewType.PAYMENT_INFO.value ->
                PaymentInfoView(parent.context)

            RideDrawerViewType.RATING.value ->
                RatingView2(parent.context)

            RideDrawerViewType.RIDE_INFO.value ->
                RideInfoView(parent.context)

            RideDrawerViewType.INSTRUCTIONS.value ->
                InstructionsView(parent.context)

            RideDrawerViewType.MANDETORY_PICKUP_INFO.value ->
                MandatoryPickupInfoView(parent.context)

            RideDrawerViewType.SHARE_RIDE.value ->
                ShareRideView(parent.context)

            RideDrawerViewType.FLEET_INFO.value -> FleetInfoView(parent.context)

            else ->
                View(parent.context)
        }

        // Full width and content height, so the reported heights follow each row's content.
        view.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )

        val additionalToFirstElement =
            viewType == RideDrawerViewType.INSTRUCTIONS.value ||
                    viewType == RideDrawerViewType.MANDETORY_PICKUP_INFO.value

        return DrawerViewHolder(view, additionalToFirstElement)
    }

    fun updateViews(views: List<RideDrawerViewType>, driverInfoClickable: Boolean) {
        viewTypes = views
        this.driverInfoClickable = driverInfoClickable
        // Rebinds every row, which runs the row 0 and row 1 height reports again and reapplies
        // driverInfoClickable.
        notifyDataSetChanged()
    }

    /**
     * Heights come from View.height and are in pixels. onSecondItemHeight can receive 0 when row 0
     * is not an instructions or pickup row.
     */
    interface RideDrawerListener {
        fun onDrawerClick(click: RideDrawerClick)
        fun onFirstItemHeight(firstItemHeight: Int)
        fun onSecondItemHeight(secondItemHeight: Int)
    }
}
