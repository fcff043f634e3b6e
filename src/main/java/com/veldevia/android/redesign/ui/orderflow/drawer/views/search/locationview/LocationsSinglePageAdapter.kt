/*
 * Feeds a RecyclerView of search address suggestions. updateAddresses stores a copied list, a
 * CategoryMedia of display texts and a current-location flag. getItemViewType then sorts each
 * position into one of four row kinds, which onCreateViewHolder and onBindViewHolder map to a
 * holder and a bind method. Taps go to the SearchAddressListener and carry the locationsType
 * string set beforehand. Two accessibility delegates build the spoken text and the click label
 * from the holder's rows when they are queried, and the address delegate reads the adapter's
 * focusType at that moment, so setFocusType takes effect without a rebind.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.locationview

import com.veldevia.android.legacy.GettApplication

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.R
import com.veldevia.android.databinding.FavoriteAddressItemBinding
import com.veldevia.android.databinding.LocationAddressItemBinding
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.enums.FavoriteAddressType
import com.veldevia.android.redesign.extentions.setOptionalText
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusTypes
import unnamed.AirportUtils
import unnamed.currentLocationText
import unnamed.favoriteTitles
import unnamed.Analytics
import unnamed.CategoryMedia
import unnamed.DisplayUtils
import unnamed.SearchAddressListener

class LocationsSinglePageAdapter(listener: SearchAddressListener? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: SearchAddressListener? = listener

    /**
     * When true, the list collapses to a single row (see getItemCount), and position 0 may be
     * drawn as the header.
     */
    private var currentLocationShown = false
    private var locationInfo: CategoryMedia? = null
    private var addressList: ArrayList<Geocode> = ArrayList<Geocode>()
    /**
     * Passed unchanged to onAddressClick and onCurrentLocationClick; it stays empty until
     * setLocationsType is called.
     */
    private var locationsType = ""
    /**
     * Read only by AddressAccessibilityDelegate, to choose the pickup or destination wording of
     * the click action.
     */
    private var focusType: SearchFocusTypes = SearchFocusTypes.DESTINATION

    override fun getItemCount(): Int {
        // With currentLocationShown true the count is 1 whatever the list holds, so only position
        // 0 is ever bound, and an empty list still yields one row.
        return if (!currentLocationShown) addressList.size else 1
    }

    // View types: 1 = address, 2 = favorite without address, 3 = current location header, 4 = locate-me row
    override fun getItemViewType(position: Int): Int {
        // Type 3 needs all four conditions: a non-empty list, position 0, currentLocationShown
        // set, and a first item whose isCurrentLocationShown is false; anything else falls through
        // to the checks below.
        return if (addressList.size <= 0 || position != 0 || addressList[position].isCurrentLocationShown || !currentLocationShown) {
            // isAddressNull is checked before isCurrentLocationShown, so an item with both set at
            // position 0 becomes 2, not 4. Example: with the flag false and list
            // [A(isCurrentLocationShown), B(isAddressNull)], position 0 gives 4 and position 1
            // gives 2.
            if (addressList.size > 0 && !currentLocationShown) {
                val isTypeHome: Boolean = addressList[position].isAddressNull
                if (isTypeHome) return 2
            }
            if (addressList.size > 0 && position == 0) {
                val isTypeCurr: Boolean = addressList[position].isCurrentLocationShown
                if (isTypeCurr) return 4
            }
            // Default type, also reached with the flag true and an empty list; bindAddress then
            // returns without binding anything.
            1
        } else {
            3
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both bindings are inflated on every call, and only the one matching viewType is kept.
        val itemBinding = LocationAddressItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val favoriteBinding = FavoriteAddressItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return when (viewType) {
            1 -> AddressViewHolder(itemBinding)
            2 -> FavoriteViewHolder(favoriteBinding)
            // Header and locate-me rows reuse the address layout; their bind methods hide or
            // retext its rows.
            3, 4 -> AddressViewHolder(itemBinding)
            else -> AddressViewHolder(itemBinding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on onCreateViewHolder giving type 2 a FavoriteViewHolder and every other
        // type an AddressViewHolder.
        when (holder.itemViewType) {
            3 -> bindHeader(holder as AddressViewHolder, position)
            1 -> bindAddress(holder as AddressViewHolder, position)
            2 -> bindFavorite(holder as FavoriteViewHolder, position)
            4 -> bindCurrentLocation(holder as AddressViewHolder, position)
        }
    }

    fun bindHeader(holder: AddressViewHolder, position: Int) {
        // Does nothing unless the flag is set; the title from locationInfo may be null and is
        // handed to setOptionalText as is.
        if (currentLocationShown.not()) return
        holder.firstRow.setVisible(currentLocationShown)
        holder.firstRow.setOptionalText(locationInfo?.currentLocationText?.currentLocationTitle)
        holder.secondRow.setVisible(false)
        holder.icon.setVisible(false)
    }


    fun bindAddress(holder: AddressViewHolder, position: Int) {
        // Guards the empty-list case that getItemViewType can still route here.
        if (addressList.size == 0) return
        val fullAddressItem: Geocode = addressList[position]
        @DrawableRes var htmlIcon = 0

        // HOME and WORK favorites take their titles from locationInfo over fullAddress. Other
        // favorites use favoriteOtherTitle over fullAddress when that title is non-empty,
        // otherwise primaryText over secondaryText.
        if (fullAddressItem.isFavorite) {
            holder.secondRow.text = fullAddressItem.primaryText

            when (fullAddressItem.favoriteAddressType) {
                FavoriteAddressType.HOME -> {
                    holder.firstRow.text = locationInfo?.favoriteTitles?.homeTitle
                    holder.secondRow.text = fullAddressItem.fullAddress
                    htmlIcon = R.drawable.ic_search_home_new
                }

                FavoriteAddressType.WORK -> {
                    holder.firstRow.text = locationInfo?.favoriteTitles?.workTitle
                    holder.secondRow.text = fullAddressItem.fullAddress
                    htmlIcon = R.drawable.ic_search_work_new
                }

                else -> {
                    holder.firstRow.text = if (fullAddressItem.favoriteOtherTitle.isNotEmpty()) fullAddressItem.favoriteOtherTitle else fullAddressItem.primaryText
                    holder.secondRow.text = if (fullAddressItem.favoriteOtherTitle.isNotEmpty()) fullAddressItem.fullAddress else fullAddressItem.secondaryText
                    htmlIcon = R.drawable.other_favorites
                }
            }

        } else {
            holder.firstRow.text = fullAddressItem.primaryText
            holder.secondRow.text = fullAddressItem.secondaryText
            // Non-favorites show primaryText over secondaryText, with the airport icon when
            // AirportUtils recognises the geocode and the recent-search icon otherwise.
            htmlIcon = if (AirportUtils.isAirportGeocode(fullAddressItem)) {
                R.drawable.icons_24_px_airport
            } else {
                R.drawable.ic_search_recent_new
            }
        }

        // Hides the second row whenever the chosen text is null or empty, for example a HOME
        // favorite with no fullAddress.
        holder.secondRow.setVisible(!holder.secondRow.text.isNullOrEmpty())
        holder.icon.setImageResource(htmlIcon)
        // The click handler reads the item back from the tag and reports holder.layoutPosition,
        // which is the position at tap time rather than at bind time.
        holder.itemView.setTag(addressList[position])
        holder.itemView.setOnClickListener { v ->
            listener?.onAddressClick(v.tag as Geocode, holder.layoutPosition, locationsType)
        }

        // The delegate reads both rows when it is queried. Hiding firstRow and its descendants
        // from accessibility keeps the title from being announced a second time.
        holder.itemView.setAccessibilityDelegate(AddressAccessibilityDelegate(holder, this@LocationsSinglePageAdapter))
        holder.firstRow.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
        holder.firstRow.setMaxLines(2);
    }

    /**
     * Placeholder row for a HOME or WORK favorite with no address, and any type other than HOME is
     * treated as WORK. moveTo is 1 for HOME and 2 otherwise, and it goes to onAddNewFavourite with
     * false when the container is tapped.
     */
    fun bindFavorite(holder: FavoriteViewHolder, position: Int) {
        val fullAddressItem = addressList[position]
        @DrawableRes var htmlIcon = 0
        var moveTo = 0
        // The second row and the more button are hidden for every row of this kind.
        holder.secondRow.visibility = View.GONE
        holder.moreButton.visibility = View.GONE

        if (fullAddressItem.favoriteAddressType === FavoriteAddressType.HOME) {
            htmlIcon = R.drawable.ic_search_home_new
            holder.firstRow.text = locationInfo?.favoriteTitles?.emptyHomeTitle
            moveTo = 1
        } else {
            htmlIcon = R.drawable.ic_search_work_new
            holder.firstRow.text = locationInfo?.favoriteTitles?.emptyWorkTitle
            moveTo = 2
        }

        holder.icon.setImageResource(htmlIcon)
        val finalMoveTo = moveTo
        holder.container.setOnClickListener {
            listener?.onAddNewFavourite(finalMoveTo, false)
        }

        // The delegate is set on firstRow, not on itemView, and captures this geocode to pick the
        // home or work wording.
        holder.firstRow.accessibilityDelegate = FavoriteAccessibilityDelegate(holder, fullAddressItem)


    }

    fun bindCurrentLocation(holder: AddressViewHolder, position: Int) {
        // Only position 0 can be the locate-me row; its height is fixed at 56 dp converted to
        // pixels.
        if (position != 0) return
        val layoutParams: ViewGroup.LayoutParams = holder.itemView.getLayoutParams()
        layoutParams.height = DisplayUtils.dpToPx(56)
        holder.itemView.layoutParams = layoutParams
        holder.firstRow.visibility = View.VISIBLE
        holder.secondRow.visibility = View.GONE
        holder.firstRow.text = locationInfo?.currentLocationText?.locateMeTitle
        holder.icon.setImageResource(R.drawable.ic_search_locate_me_shape)
        // Analytics tracking runs before the listener, and the bound position, always 0 here, is
        // passed on.
        holder.itemView.setOnClickListener {
            Analytics.getInstance().trackCurrentLocationClick()
            listener?.onCurrentLocationClick(position, locationsType)
        }
    }

    /**
     * Returns 0 while current-location mode is on and null otherwise.
     */
    fun getCurrentLocationIndex(): Int? {
        if (currentLocationShown) return 0
        return null
    }

    fun updateAddresses(newAddressList: List<Geocode>, locationInfo: CategoryMedia?, currentLocationShown: Boolean) {
        // Copies the entries into a new list, so later changes to the caller's list don't alter
        // the adapter's data; the Geocode objects themselves are shared.
        val newAList = ArrayList<Geocode>()
        for (fullAddressItem in newAddressList) {
            newAList.add(fullAddressItem)
        }
        this.currentLocationShown = currentLocationShown
        this.locationInfo = locationInfo
        this.addressList = newAList
        // All three fields are set before the full refresh, so every rebind sees consistent state.
        notifyDataSetChanged()
    }

    fun setAddressClickListener(addressClickListener: SearchAddressListener) {
        // Replaces the listener given to the constructor.
        listener = addressClickListener
    }

    fun setLocationsType(locationsType: String) {
        this.locationsType = locationsType
    }

    fun setFocusType(focusType: SearchFocusTypes) {
        this.focusType = focusType
    }


    @Suppress("unused")
    class AddressViewHolder(itemBinding: LocationAddressItemBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        val icon: ImageView = itemBinding.img
        val firstRow: TextView = itemBinding.firstRow
        val secondRow: TextView = itemBinding.secondRow
    }

    @Suppress("unused")
    class FavoriteViewHolder(itemBinding: FavoriteAddressItemBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        val icon: ImageView = itemBinding.img
        val firstRow: TextView = itemBinding.firstRow
        val secondRow: TextView = itemBinding.secondRow
        val moreButton: ImageView = itemBinding.moreButton
        val container: LinearLayout = itemBinding.addressFavouriteItem
    }

    /**
     * The spoken text joins firstRow, secondRow and a button suffix with spaces. The click-action
     * label is the set-as string plus pickup or destination, chosen from adapter.focusType at
     * query time.
     */
    private class AddressAccessibilityDelegate(val holder: AddressViewHolder, val adapter: LocationsSinglePageAdapter) : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // Strings are resolved through the application context each time the node is
            // initialised.
            info?.text = holder.firstRow.text.toString()+" "+holder.secondRow.text.toString()+" " + GettApplication.getAppContext().getString(R.string.redesign_accessibility_button)
            info?.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK,
                    GettApplication.getAppContext().getString(R.string.redesign_accessibility_set_as) + " " +
                            (if (adapter.focusType == SearchFocusTypes.PICKUP) GettApplication.getAppContext().getString(R.string.redesign_accessibility_pickup)
                            else GettApplication.getAppContext().getString(R.string.redesign_accessibility_destination))))


        }
    }

    /**
     * The spoken text is firstRow plus the button suffix. The click label joins save, home or work
     * (from the captured geocode) and address-as.
     */
    private class FavoriteAccessibilityDelegate(val holder: FavoriteViewHolder, val geocode: Geocode) : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info?.text = holder.firstRow.text.toString() + " " + GettApplication.getAppContext().getString(R.string.redesign_accessibility_button)
            info?.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK,
                    GettApplication.getAppContext().getString(R.string.redesign_accessibility_save) + " " +
                            (if (geocode.favoriteAddressType == FavoriteAddressType.HOME) GettApplication.getAppContext().getString(R.string.redesign_accessibility_home)
                            else GettApplication.getAppContext().getString(R.string.redesign_accessibility_work)) + " " +
                            GettApplication.getAppContext().getString(R.string.redesign_accessibility_address_as)))


        }
    }
}
