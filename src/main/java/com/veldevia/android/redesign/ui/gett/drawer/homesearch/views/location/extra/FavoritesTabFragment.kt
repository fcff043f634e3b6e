/*
 * Shows the user's saved favourite places in a vertical list for one pager tab and reports its
 * scrolling to an OnLocationsListener. The setters forward to a FavoritesSinglePageAdapter that is
 * created with the fragment, so the owner can configure it before any view exists. After the view
 * is inflated, onActivityCreated attaches that adapter and a scroll listener to the binding's
 * RecyclerView. The binding exists only between onCreateView and onDestroyView, and every view
 * access is skipped while it is null.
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
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.SearchFocusTypes
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import unnamed.DeviceUtils
import unnamed.LocationsViewCallback

@StabilityInferred(parameters = 0)
class FavoritesTabFragment : Fragment() {
    private var locationsListener: LocationTabFragment.OnLocationsListener? = null
    /**
     * Tag sent back through onScrollIdle; while it is null, no onScrollIdle call is made.
     */
    private var locationsType: String? = null

    private var binding: LocationsTabLayoutBinding? = null
    private var userFavorites = UserFavouritesList()
    /**
     * Created eagerly so setters can forward to it before the RecyclerView exists, and the same
     * instance is reattached if the view is rebuilt.
     */
    private var adapter = FavoritesSinglePageAdapter()

    fun setListeners(
        addressClickListener: LocationsViewCallback, onLocationsListener: LocationTabFragment.OnLocationsListener
    ) {
        adapter.setAddressClickListener(addressClickListener)
        this.locationsListener = onLocationsListener
    }

    fun refresh() {
        adapter.notifyDataSetChanged()
    }

    fun setFavorites(userFavorites: UserFavouritesList, searchAddressTexts: SearchAddressTexts?) {
        this.userFavorites = userFavorites
        // Returns the list to the top for the new data; with no view this step is skipped, but the
        // adapter below is still updated.
        binding?.recyclerView?.smoothScrollToPosition(0)
        adapter.setFavorites(userFavorites, searchAddressTexts)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter
        // Adds bottom padding equal to the rating_button_height dimension, so the last row can
        // scroll up by that much.
        binding?.recyclerView?.setPadding(
            0, 0, 0, resources.getDimensionPixelSize(R.dimen.rating_button_height)
        )
        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Fires once when a drag starts, not when scrolling stops, and only after a type
                // tag has been set.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    locationsType?.let {
                        locationsListener?.onScrollIdle(it)
                    }
                }
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Reports after each scroll step whether the list can still move down; direction 1
                // means downward.
                locationsListener?.onScrollableChanged(recyclerView.canScrollVertically(1))
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LocationsTabLayoutBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view, so later view calls do nothing until
        // onCreateView runs again.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Mirror the list for right-to-left layouts
        if (DeviceUtils.isRtl()) binding?.root?.rotationY = 180f
    }

    fun canScrollDown(): Boolean {
        return binding?.recyclerView?.canScrollVertically(1) ?: false
    }

    fun setLocationsType(locationsType: String) {
        this.locationsType = locationsType
        adapter.setLocationsType(locationsType)
    }

    fun setFocusType(focusTypes: SearchFocusTypes) {
        adapter.setFocusType(focusTypes)
    }

    companion object {
        fun create() = FavoritesTabFragment()
    }
}
