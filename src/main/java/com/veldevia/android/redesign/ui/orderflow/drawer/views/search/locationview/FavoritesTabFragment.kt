/*
 * Shows the user's favourites in a RecyclerView through FavoritesSinglePageAdapter and forwards
 * scroll events to a LocationTabFragment.LocationsListener. The parent configures the adapter with
 * bindListeners, setLocationsType and setSearchFocus, and replaces the data with showFavourites.
 * The view binding exists only between onCreateView and onDestroyView, so calls that touch the
 * view do nothing outside that window. onActivityCreated attaches the adapter, the bottom padding
 * and the scroll listener once the view exists.
 */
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
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusTypes
import unnamed.CategoryMedia
import unnamed.ScreenHelper
import unnamed.SearchAddressListener

/**
 * Fragment for displaying the favorites tab within the search section.
 *
 * This fragment shows a list of user's favorite locations in a RecyclerView.
 */
class FavoritesTabFragment : Fragment() {
    private var userFavourites: UserFavouritesList = UserFavouritesList()
    /**
     * The adapter is created with the fragment rather than with its view, so listeners, type and
     * focus set before the view exists still apply once it is attached.
     */
    private var adapter = FavoritesSinglePageAdapter()

    private var locationsListener: LocationTabFragment.LocationsListener? = null
    private var locationsType: String? = null
    private var binding: LocationsTabLayoutBinding? = null

    fun bindListeners(
        addressClickListener: SearchAddressListener,
        onLocationsListener: LocationTabFragment.LocationsListener
    ) {
        adapter.setAddressClickListener(addressClickListener)
        this.locationsListener = onLocationsListener
    }

    fun showFavourites(userFavorites: UserFavouritesList, lastDeliveryItem: CategoryMedia?) {
        this.userFavourites = userFavorites
        // Scrolling back to the top happens before the adapter receives the new list.
        binding?.recyclerView?.smoothScrollToPosition(0)

        adapter.updateFavourites(userFavorites, lastDeliveryItem)
    }

    fun setLocationsType(locationsType: String) {
        this.locationsType = locationsType
        adapter.setLocationsType(locationsType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LocationsTabLayoutBinding.inflate(inflater, container, false)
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
        binding?.let {
            // The bottom padding depends on whether gesture navigation is enabled, so the last
            // item is not hidden under the bottom controls.
            val paddingValue = if (ScreenHelper.isGestureNavigationEnabled())
                resources.getDimensionPixelSize(R.dimen.rating_button_height_gesture_navigation)
            else resources.getDimensionPixelSize(R.dimen.rating_button_height)

            it.recyclerView.layoutManager = LinearLayoutManager(context)
            it.recyclerView.adapter = adapter
            it.recyclerView.setPadding(0, 0, 0, paddingValue)

            it.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                    // The start of a drag is reported through onScrollIdle with this tab's type;
                    // nothing is reported if setLocationsType was never called.
                    if (newState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_DRAGGING) {
                        locationsType?.let { type ->
                            locationsListener?.onScrollIdle(type)
                        }
                    }
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Runs on every scroll and reports whether the list can still move further
                    // down.
                    locationsListener?.onScrollPositionChanged(recyclerView.canScrollVertically(1))
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
        }
    }

    fun setSearchFocus(focusTypes: SearchFocusTypes) {
        adapter.setFocusType(focusTypes)
    }

    fun canScrollDown(): Boolean {
        // Returns false when there is no view.
        return binding?.recyclerView?.canScrollVertically(1) ?: false
    }

    companion object {
        fun newInstance() = FavoritesTabFragment()
    }
}
