/*
 * Drives the address search screen by subscribing, in onCreate, to the navigator's texts, modes,
 * screens and prefilled address and to the device location stream. Results leave in two ways: into
 * subjects and live data inherited from the base view model (addressTextsSubject, searchType,
 * queryTextLiveData), and as navigator commands that move the camera, select a screen or address,
 * and reload results. User input arrives through the inherited locationSelectedSubject,
 * searchFieldClickSubject and queryText streams. Every subscription is registered with
 * addDisposable, and none exists until onCreate runs.
 */
package com.veldevia.android.redesign.ui.searchaddress.fragments.search

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.extentions.debounceFor
import com.veldevia.android.redesign.extentions.throttleFor
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.base.customviews.BaseSearchAddressFragmentViewModel
import com.veldevia.android.redesign.ui.searchaddress.RideRequestState
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressModes
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressScreen
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressScreenNavigator
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressScreenType
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import com.veldevia.android.redesign.ui.searchaddress.toTitleRes
import unnamed.RideAnalytics
import unnamed.AnalyticsTracker
import unnamed.GeocodeRepository
import unnamed.Logger
import unnamed.LocationRepository
import unnamed.MapCameraTarget
import unnamed.RefinementResult
import unnamed.CombineHelper as RxCombiners
import unnamed.StringUtils
import unnamed.UserManagementRepository

/**
 * Five of the six dependencies go to the base view model; the navigator is kept only by this
 * class.
 */
@StabilityInferred(parameters = 0)
class SearchAddressFragmentViewModel(
    applicationContext: Application,
    searchInteractor: SearchInteractor,
    locationRepository: LocationRepository,
    geocodeRepository: GeocodeRepository,
    searchAddressScreenNavigator: SearchAddressScreenNavigator,
    userManagementRepository: UserManagementRepository
) : BaseSearchAddressFragmentViewModel(
    applicationContext, searchInteractor, locationRepository, geocodeRepository, userManagementRepository
) {

    /**
     * Kept here as well so that onCreate can pair the device location with the first mode.
     */
    private val locationRepository = locationRepository

    /**
     * The navigator is both the source of modes, texts, screens and prefilled addresses and the
     * target of camera, screen, selection and reload commands.
     */
    private val navigator = searchAddressScreenNavigator

    /**
     * Receives the title resource derived from the first mode. It is set with postValue, so it can
     * be fed from any thread.
     */
    val titleResLiveData = SingleTriggerLiveData<Int>()

    /**
     * Each call registers a new full set of subscriptions, so the streams below are meant to be
     * set up by a single call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One-time texts
        navigator.observeTexts()
            .take(1)
            .subscribe { texts: SearchAddressTexts ->
                addressTextsSubject.onNext(texts)
            }
            .let { addDisposable(it) }

        // Only the first mode sets the title. Later mode changes leave the title as it is.
        navigator.observeModes()
            .take(1)
            .map { mode -> mode.toTitleRes() }
            .subscribe { titleRes ->
                titleResLiveData.postValue(titleRes)
            }
            .let { addDisposable(it) }

        // Only the first mode and the first location are paired, so the camera moves and the
        // screen is shown once.
        val modes = navigator.observeModes().take(1)
        // Nothing in this chain runs until both a mode and a location have arrived. If the
        // location stream never emits, the camera does not move, no screen is selected and
        // searchType stays empty.
        RxCombiners.combineLatest(modes, locationRepository.locationStream())
            .take(1)
            .doOnNext { (mode, lastLocation) ->
                val predefinedGeocode = when (mode) {
                    is SearchAddressModes.EditInRideDestination -> mode.geocode
                    is SearchAddressModes.Mock -> null
                    is SearchAddressModes.OrderFlow -> when (mode.type) {
                        is SearchAddressScreenType.EditDestination, is SearchAddressScreenType.EditPickup, is SearchAddressScreenType.EditStopPoint -> mode.type.gettAddress?.geocode
                        else -> null
                    }
                }
                // Only EditInRideDestination and the OrderFlow edit types (EditDestination,
                // EditPickup, EditStopPoint) yield a geocode. For example, OrderFlow with
                // AddPickup yields null, so no address is navigated to.
                predefinedGeocode?.let {
                    navigator.navigateToAddress(RideRequestState.ChangeHeightParams(it))
                }
                // A predefined geocode's effectiveLatLng takes priority over the device's last
                // location as the camera target.
                if (predefinedGeocode != null) {
                    MapCameraTarget.LatLngTarget(predefinedGeocode.effectiveLatLng)
                } else {
                    MapCameraTarget.LatLngTarget(lastLocation.latLng)
                }.let { cameraTarget -> navigator.moveCamera(cameraTarget) }
            }
            .map { (mode, _) -> mode }
            .doOnNext { mode ->
               when (mode) {
                    is SearchAddressModes.OrderFlow,
                    is SearchAddressModes.EditInRideDestination,
                    is SearchAddressModes.Mock -> SearchAddressScreen.SEARCH
                }.let {
                    // All three mode branches choose SEARCH, so the screen selected here does not
                    // depend on the mode.
                    navigator.selectScreen(it)
                }
            }
            .map { mode ->
                when (mode) {
                    // The search field's screen name: "pickup", "stop" or "destination".
                    is SearchAddressModes.OrderFlow -> when (mode.type) {
                        is SearchAddressScreenType.AddPickup, is SearchAddressScreenType.EditPickup -> "pickup"
                        is SearchAddressScreenType.AddStopPoint, is SearchAddressScreenType.EditStopPoint -> "stop"
                        is SearchAddressScreenType.AddDestination, is SearchAddressScreenType.EditDestination -> "destination"
                    }
                    is SearchAddressModes.EditInRideDestination -> "destination"
                    is SearchAddressModes.Mock -> "Mock"
                }
            }
            .subscribe {
                // For example, OrderFlow with EditStopPoint publishes "stop", and Mock publishes
                // "Mock".
                searchType.onNext(it)
            }
            .let { addDisposable(it) }
        // Address search
        RxCombiners.combineLatest(
            debounceFor(locationSelectedSubject, 400),
            navigator.observeModes(),
            queryText
        )
            .distinctUntilChanged { a, b -> a.component1() === b.component1() }
            .doOnNext { (selection, mode , _) ->
                when(mode) {
                    is SearchAddressModes.Mock -> { /* skip */ }
                    is SearchAddressModes.OrderFlow -> { /* skip */ }
                    is SearchAddressModes.EditInRideDestination -> {
                        // The combined stream only emits once a selection, a mode and query text
                        // all exist. distinctUntilChanged compares selections by reference, so a
                        // new mode or new query text alone does not rerun the handling; only a new
                        // selection object does. Analytics are sent only in EditInRideDestination
                        // mode, and the position is shifted by one, so the first list item
                        // (position 0) is reported as 1.
                        AnalyticsTracker.getInstance().trackSearch(
                            selection.geocode.title.orEmpty(),
                            RideAnalytics.getSearchSource(selection.locationsType, selection.geocode),
                            selection.position + 1,
                            selection.geocode.placeId,
                            "destination"
                        )
                    }
                }
            }.subscribe { (selection, _ , editableAddress) ->
                when (val result = refineOriginal(selection.geocode, editableAddress)) {
                    is RefinementResult.RefinementRequired -> queryTextLiveData.postValue(result.insufficientInput)
                    is RefinementResult.Valid -> {
                        // Valid hands the selected geocode to the navigator; RefinementRequired only
                        // refills the query text and keeps the user on this screen.
                        navigator.selectAddress(RideRequestState.ChangeHeightParams(selection.geocode))
                    }
                }
            }
            .let { addDisposable(it) }

        // Every click that passes the throttle reloads results, whatever the mode; only
        // EditInRideDestination also records the click. Because combineLatest also fires on a new
        // mode after at least one click, a mode change reloads results again.
        RxCombiners.combineLatest(
            throttleFor(searchFieldClickSubject),
            navigator.observeModes()
        )
            .map { (_, mode) -> mode }
            .doOnNext { mode ->
                when (mode) {
                    is SearchAddressModes.EditInRideDestination -> AnalyticsTracker.getInstance().trackSearchFieldClick("destination")
                    is SearchAddressModes.Mock -> { /* skip */ }
                    is SearchAddressModes.OrderFlow -> { /* skip */ }
                }
            }
            .subscribe { navigator.reloadResults() }
            .let { addDisposable(it) }
        // Set actual prefilled address AFTER screen is shown.
        RxCombiners.combineLatest(
            navigator.observeScreens().filter { it == SearchAddressScreen.SEARCH },
            navigator.observePrefilledAddress()
        )
            .map { (_, address) ->
                when(address) {
                    is RideRequestState.RideRequestIdle -> ""
                    is RideRequestState.ChangeHeightParams -> address.geocode.fullAddress.orEmpty()
                }
            }
            .subscribe { addressOrEmpty ->
                Logger.log("prefilledAddress $addressOrEmpty")
                // RideRequestIdle clears the field with an empty string, and a geocode without a
                // fullAddress also gives an empty string. A new SEARCH screen event or a new
                // prefilled address re-posts the value.
                queryTextLiveData.postValue(addressOrEmpty)
            }
            .let { addDisposable(it) }
    
        // The first two query texts are ignored. After that, the clear button shows only for
        // non-blank text, so text made only of spaces hides it.
        queryText
            .hide()
            .skip(2)
            .subscribe { text ->
                navigator.setClearButtonVisible(!StringUtils.isBlank(text))
            }
            .let { addDisposable(it) }
    }

}
