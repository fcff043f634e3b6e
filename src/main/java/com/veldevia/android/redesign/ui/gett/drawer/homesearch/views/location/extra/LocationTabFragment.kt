/*
 * Shows a vertical list of Geocode addresses for one pager tab, which is either the suggestions
 * tab or the airports tab, and reports its scrolling to an OnLocationsListener. The setters
 * forward to a LocationsSinglePageAdapter that is created with the fragment, so the pager can
 * configure the tab before its view exists. onActivityCreated wires that adapter and a scroll
 * listener into the binding's RecyclerView. The bottom padding it adds there depends on the type
 * given earlier through setLocationsType.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location.extra

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.R
import com.veldevia.android.databinding.LocationsTabLayoutBinding
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.SearchFocusTypes
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import unnamed.DeviceUtils
import unnamed.LocationsViewCallback

@StabilityInferred(parameters = 0)
class LocationTabFragment : Fragment() {
    /**
     * The pager sets this to "suggestion" or "airports"; it must be set before onActivityCreated
     * for the suggestion padding to apply.
     */
    private var locationsType: String? = null
    private var locationsListener: OnLocationsListener? = null
    private var binding: LocationsTabLayoutBinding? = null

    /**
     * Copy of the list last given to setAddresses.
     */
    private var geocodes = ArrayList<Geocode>()
    private var adapter = LocationsSinglePageAdapter()

    fun setFocusType(focusTypes: SearchFocusTypes) {
        adapter.setFocusType(focusTypes)
    }

    fun setListeners(
        addressClickListener: LocationsViewCallback, onLocationsListener: OnLocationsListener
    ) {
        adapter.setAddressClickListener(addressClickListener)
        this.locationsListener = onLocationsListener
    }

    fun setItemAlpha(alpha: Float) {
        // Only the row at the adapter's current-location position changes; if the adapter reports
        // none, or that row has no view holder because it is off screen or the view is gone,
        // nothing happens.
        adapter.getCurrentLocationPosition()?.let {
            binding?.recyclerView?.findViewHolderForAdapterPosition(it)?.let { viewHolder ->
                viewHolder.itemView.alpha = alpha
            }
        }
    }

    fun refresh() {
        adapter.notifyDataSetChanged()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter
        // Only the suggestions list gets the extra bottom padding, so the airports tab keeps a
        // bottom padding of zero.
        if (locationsType == "suggestion") {
            binding?.recyclerView?.setPadding(
                0, 0, 0, resources.getDimensionPixelSize(R.dimen.rating_button_height)
            )
        }
        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Notifies when a drag starts, tagged with this tab's type string.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    locationsType?.let {
                        locationsListener?.onScrollIdle(it)
                    }
                }
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                locationsListener?.onScrollableChanged(recyclerView.canScrollVertically(1))
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LocationsTabLayoutBinding.inflate(layoutInflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Mirror the list for right-to-left layouts
        if (DeviceUtils.isRtl()) binding?.root?.rotationY = 180f
    }

    fun canScrollDown(): Boolean {
        // Returns false while no view exists.
        return binding?.recyclerView?.canScrollVertically(1) ?: false
    }

    fun setAddresses(
        addressList: List<Geocode>, searchAddressTexts: SearchAddressTexts?, isSuggestionsOnError: Boolean
    ) {
        // The field keeps its own copy, while the adapter receives the caller's list as given.
        geocodes = ArrayList(addressList)
        // Scrolls back to the top before the new rows are applied.
        binding?.recyclerView?.smoothScrollToPosition(0)
        adapter.updateAddresses(addressList, searchAddressTexts, isSuggestionsOnError)
    }

    fun setLocationsType(locationsType: String) {
        this.locationsType = locationsType
        adapter.setLocationsType(locationsType)
    }

    /**
     * LocationsPagerAdapter implements this and forwards both calls; tabType is the string given
     * to setLocationsType.
     */
    interface OnLocationsListener {
        fun onScrollableChanged(value: Boolean)
        fun onScrollIdle(tabType: String)
    }

    companion object {
        fun create() = LocationTabFragment()
    }
}
