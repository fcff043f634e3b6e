package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.locationview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.R
import com.veldevia.android.databinding.LocationsTabLayoutBinding
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusTypes
import unnamed.CategoryMedia
import unnamed.ScreenHelper
import unnamed.SearchAddressListener

/**
 * Fragment for displaying a list of locations within a search section.
 *
 * This fragment shows a list of addresses in a RecyclerView, and supports scrolling with custom listeners.
 */
class LocationTabFragment : Fragment() {
    private var locationsType: String? = null
    private var locationsListener: LocationsListener? = null

    private var geocodes = ArrayList<Geocode>()
    private var binding: LocationsTabLayoutBinding? = null
    /**
     * The adapter is created with the fragment, so bindListeners and setLocationsType work before
     * the view is inflated.
     */
    private var adapter = LocationsSinglePageAdapter()

    fun bindListeners(
        addressClickListener: SearchAddressListener,
        onLocationsListener: LocationsListener
    ) {
        adapter.setAddressClickListener(addressClickListener)
        this.locationsListener = onLocationsListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LocationsTabLayoutBinding.inflate(layoutInflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun refreshList() {
        adapter.notifyDataSetChanged()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)

        binding?.recyclerView?.adapter = adapter

        val paddingValue = if (ScreenHelper.isGestureNavigationEnabled())
            resources.getDimensionPixelSize(R.dimen.rating_button_height_gesture_navigation)
        else resources.getDimensionPixelSize(R.dimen.rating_button_height)

        // Padding is only applied for the "suggestion" type. setLocationsType must run before
        // onActivityCreated for the padding to take effect.
        if (locationsType == "suggestion"){
            binding?.recyclerView?.setPadding(0, 0, 0, paddingValue)
        }

        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // This fires when dragging starts, and only once a locations type is set.
                if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_DRAGGING) {
                    locationsType?.let { type ->
                        locationsListener?.onScrollIdle(type)
                    }
                }
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Runs on every scroll event and reports whether the list can still scroll down
                // (direction 1).
                locationsListener?.onScrollPositionChanged(recyclerView.canScrollVertically(1))
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    fun setItemAlpha(alpha: Float) {
        // Only the current-location row changes. Nothing happens if the adapter reports no index
        // or if that row has no bound view holder, for example when it is off screen.
        adapter.getCurrentLocationIndex()?.let {
            val holder = binding?.recyclerView?.findViewHolderForAdapterPosition(it)
            holder?.itemView?.alpha = alpha
        }
    }

    /**
     * Shows the given list of addresses in the RecyclerView by updating the adapter.
     *
     * @param addressList The list of addresses to be displayed.
     */
    fun showAddresses(addressList: List<Geocode>, lastDeliveryItem: CategoryMedia?, isLastPage: Boolean) {
        // Copies the list, so later changes to the caller's list do not alter geocodes.
        geocodes = ArrayList(addressList)
        // Each new result set scrolls back to the top. When no view exists, only the adapter is
        // updated.
        binding?.recyclerView?.smoothScrollToPosition(0)

        // isLastPage is passed through to the adapter together with the addresses.
        adapter.updateAddresses(addressList, lastDeliveryItem, isLastPage)
    }

    fun setLocationsType(locationsType: String) {
        this.locationsType = locationsType
        adapter.setLocationsType(locationsType)
    }

    fun setSearchFocus(focusTypes: SearchFocusTypes) {
        adapter.setFocusType(focusTypes)
    }

    fun canScrollDown(): Boolean {
        // Reports false while no view exists.
        return binding?.recyclerView?.canScrollVertically(1) ?: false
    }

    /**
     * Interface for listening to scroll events within a locations tab.
     */
    interface LocationsListener {
        /**
         * Called when the user starts dragging the list of a tab.
         *
         * @param tabType A string identifier for the tab.
         */
        fun onScrollIdle(tabType: String)

        /**
         * Called when the user's scroll position changes within a list.
         *
         * @param canScrollVertically True if the list can still scroll further down, false otherwise.
         */
        fun onScrollPositionChanged(canScrollVertically: Boolean)
    }

    companion object {
        fun newInstance() = LocationTabFragment()
    }
}
