/*
 * A custom view that inflates the locations list layout and acts as its listener. It turns user
 * actions (address taps, scroll starts, current-location taps, favourite add and edit, page
 * changes) into emissions on the view model's subjects. In the other direction, it observes the
 * view model's pager state and either fills the list or hides it. The listener and the observer
 * are set on attach and cleared on detach, so events flow both ways only while the view is in a
 * window.
 */
package com.veldevia.android.redesign.ui.searchaddress.fragments.search.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.veldevia.android.databinding.LocationsViewContainerLayoutBinding
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.extentions.hideKeyboard
import com.veldevia.android.redesign.ui.base.BaseCustomView
import unnamed.FavouriteEdit
import unnamed.LocationRequest
import unnamed.LocationsViewListener
import unnamed.Logger
import unnamed.PagerState
import unnamed.SelectedLocation

@StabilityInferred(parameters = 0)
class SearchAddressLocationsPagerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomView<SearchAddressLocationsPagerViewModel>(context, attrs, defStyleAttr), LocationsViewListener {

    /**
     * Inflated with attachToRoot true, so the layout's root becomes a child of this view and needs
     * no separate addView.
     */
    private val binding: LocationsViewContainerLayoutBinding
    init {
        binding = LocationsViewContainerLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        Logger.log("init")
        // The location title stays hidden from construction onward, whatever state arrives later.
        binding.locationsView.setLocationTitleVisibility(false)
    }

    // Any failure while handling a touch is swallowed and the event is reported as consumed.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            // Runs on every dispatched event, including moves, so any touch inside the pager
            // closes the keyboard before children see it.
            hideKeyboard()
            super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            true
        }
    }

    override val viewModelClass = SearchAddressLocationsPagerViewModel::class

    override fun onAnswered(ans: Boolean) {
    }

    override fun onAddressClick(geocode: Geocode, position: Int, locationsType: String) {
        Logger.log("onAddressClick")
        // Tab type and row position travel with the geocode, so the view model can tell which list
        // the tap came from.
        viewModel.locationSelectSubject.onNext(SelectedLocation(geocode, locationsType, position))
    }

    override fun onScrollStarted(tabType: String) {
        Logger.log("onScrollStarted")
        viewModel.querySubject.onNext(tabType)
    }

    override fun onCurrentLocationClick(position: Int, locationsType: String) {
        Logger.log("onCurrentLocationClick")
        viewModel.locationRequestSubject.onNext(LocationRequest(position, locationsType))
    }

    /**
     * Typed as Any?, so null and any state other than Results or Empty are ignored and the current
     * content stays as it is.
     */
    private val pagerStateObserver = Observer<Any?> { state ->
            if (state is PagerState.Results) {
                Logger.log("pagerState Results hasError - ${state.hasError}")
                // Shown in full (not hidden, not in peek mode): every tab visible and swipeable.
                binding.locationsView.showAddresses(
                    state.texts,
                    state.locations,
                    state.airports,
                    state.favourites,
                    false,
                    false,
                    state.hasError
                )
            } else if (state is PagerState.Empty) {
                Logger.log("pagerState Empty")
                binding.locationsView.hideLocations()
            }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Set before observing, so callbacks from rows rendered by the first delivered state
        // already reach this view.
        binding.locationsView.locationsViewListener = this
        // The host context must be a LifecycleOwner or this cast throws. The observer follows the
        // host's lifecycle while this view is attached.
        viewModel.pagerStateLiveData.observe(context as LifecycleOwner, pagerStateObserver)
    }

    /**
     * Clearing the listener stops the inner view from calling back into a detached view. Removing
     * by owner also drops any other observer that registered on this LiveData with the same owner.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.locationsView.locationsViewListener = null
        // SingleTriggerLiveData registers a wrapper of the observer, so it is removed by its owner.
        viewModel.pagerStateLiveData.removeObservers(context as LifecycleOwner)
    }

    override fun setTabVisibility(shouldBeVisible: Boolean) {
    }

    override fun onEnabledChanged(value: Boolean) {
    }

    override fun onAddNewFavourite(type: Int, isFavScreen: Boolean) {
        Logger.log("onAddNewFavourite")
        // Both values are packed into one Pair, so subscribers get the favourite type and screen
        // flag in a single emission.
        viewModel.openFavouriteSubject.onNext(Pair(type, isFavScreen))
    }

    override fun onEditFavouriteClick(geocode: FavoriteGeocode, position: Int, locationsType: String) {
        Logger.log("onEditFavouriteClick")
        hideKeyboard()
        viewModel.favouriteEditSubject.onNext(FavouriteEdit(geocode, position, locationsType))
    }

    override fun onErrorFavouriteClicked() {
        Logger.log("onErrorFavouriteClicked")
        // A fresh Any() carries no data and only signals that the event happened.
        viewModel.eventSubject.onNext(Any())
    }

    override fun onPageChangedClick(position: Int) {
        Logger.log("onPageChangedClick")
        viewModel.positionSubject.onNext(position)
    }

    override fun onPositionChanged(position: Int) {
        // Goes to positionState, a stream separate from the positionSubject that page taps feed.
        viewModel.positionState.onNext(position)
    }

}
