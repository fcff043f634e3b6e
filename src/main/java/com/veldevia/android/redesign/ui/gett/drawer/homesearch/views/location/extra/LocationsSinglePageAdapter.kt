package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location.extra

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.R
import com.veldevia.android.databinding.LocationAddressItemBinding
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.SearchFocusTypes
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import com.veldevia.gettdesign.R as DesignR
import unnamed.Analytics
import unnamed.LocationsViewCallback

/**
 * One page of the home search's location pager (suggestions or airports): one row per address,
 * and the user's current location as its own row where the list carries it. While the
 * suggestions failed, only the current-location row is listed. Taps go to the
 * LocationsViewCallback with this page's locations type.
 */
class LocationsSinglePageAdapter : RecyclerView.Adapter<LocationsSinglePageAdapter.AddressViewHolder>() {

    private var listener: LocationsViewCallback? = null
    private var texts: SearchAddressTexts? = null
    private var rows: List<Geocode> = emptyList()
    private var locationsType = ""
    private var focusType: SearchFocusTypes = SearchFocusTypes.DESTINATION

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder =
        AddressViewHolder(LocationAddressItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        val geocode = rows[position]
        if (geocode.isCurrentLocationShown() == true) {
            holder.firstRow.text = texts?.locationsCurrentLocation
            holder.secondRow.text = ""
            holder.icon.setImageResource(DesignR.drawable.ic_navigation_my_location)
            holder.itemView.setOnClickListener {
                Analytics.getInstance().trackCurrentLocationClick()
                listener?.onCurrentLocationClicked(holder.bindingAdapterPosition, locationsType)
            }
        } else {
            holder.firstRow.text = geocode.firstRow
            holder.secondRow.text = geocode.secondRow
            holder.icon.setImageResource(
                if (locationsType == "airports") DesignR.drawable.ic_object_airplane else DesignR.drawable.ic_schedule_clock
            )
            holder.itemView.setOnClickListener {
                listener?.onGeocodeClicked(geocode, holder.bindingAdapterPosition, locationsType)
            }
        }
        // Holders are reused between rows, so the second row's visibility is set on every bind.
        holder.secondRow.setVisibleOrGone(!holder.secondRow.text.isNullOrEmpty())
        holder.itemView.accessibilityDelegate = AddressAccessibilityDelegate(holder, this)
    }

    /** The row of the user's current location, or null when this page lists none. */
    fun getCurrentLocationPosition(): Int? =
        rows.indexOfFirst { it.isCurrentLocationShown() == true }.takeIf { it >= 0 }

    /** The list is copied, so later changes to the caller's list do not reach the adapter. */
    fun updateAddresses(addressList: List<Geocode>, searchAddressTexts: SearchAddressTexts?, isSuggestionsOnError: Boolean) {
        texts = searchAddressTexts
        rows = if (isSuggestionsOnError) {
            addressList.filter { it.isCurrentLocationShown() == true }.take(1)
        } else {
            ArrayList(addressList)
        }
        notifyDataSetChanged()
    }

    fun setAddressClickListener(addressClickListener: LocationsViewCallback) {
        listener = addressClickListener
    }

    fun setLocationsType(locationsType: String) {
        this.locationsType = locationsType
    }

    /** Read each time a row's accessibility info is built, so a change needs no rebind. */
    fun setFocusType(focusType: SearchFocusTypes) {
        this.focusType = focusType
    }

    class AddressViewHolder(itemBinding: LocationAddressItemBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        val icon: ImageView = itemBinding.img
        val firstRow: TextView = itemBinding.firstRow
        val secondRow: TextView = itemBinding.secondRow
    }

    /** Reads both rows as one button whose click action sets the address as pickup or destination. */
    private class AddressAccessibilityDelegate(
        val holder: AddressViewHolder,
        val adapter: LocationsSinglePageAdapter,
    ) : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            val context = host.context
            info.text = "${holder.firstRow.text} ${holder.secondRow.text} " +
                context.getString(R.string.redesign_accessibility_button)
            val target = if (adapter.focusType == SearchFocusTypes.PICKUP) R.string.redesign_accessibility_pickup
            else R.string.redesign_accessibility_destination
            info.addAction(
                AccessibilityNodeInfo.AccessibilityAction(
                    AccessibilityNodeInfo.ACTION_CLICK,
                    context.getString(R.string.redesign_accessibility_set_as) + " " + context.getString(target)
                )
            )
        }
    }
}
