/*
 * Sets up the search-on-map screen's map inside onPause by pushing state into mapState from
 * several reactive streams. Permission status, the user-location event and a one-second timer are
 * combined into the locate button's visibility. The store's bottom padding is applied as camera
 * padding, and its search mode becomes a zoom level in the map settings. Each subscription is
 * handed to addTo(), and only the locate-button result is switched to the main thread before it is
 * written.
 */
package com.veldevia.android.redesign.ui.search.viewmodels

import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.composeables.AnimationState
import com.veldevia.android.redesign.ui.composeables.LocateStates
import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode
import com.veldevia.android.redesign.ui.search.SearchStore
import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import java.util.concurrent.TimeUnit
import unnamed.CombineHelper
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapEvents
import unnamed.MapPadding
import unnamed.MapSettings
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as UiSchedulers
import io.reactivex.rxjava3.core.Observable

class SearchOnMapMapViewModel(
    mapNotifier: MapEvents,
    locationRepository: LocationRepository,
    val searchNavigator: SearchStore,
) : BaseMapViewModel(mapNotifier, locationRepository) {
    override fun onPause() {
        super.onPause()
        Logger.log("onCreate")
        // The user's location dot is shown and followed; the locate button starts visible (the
        // combined stream below decides it from then on).
        mapState.onEnableMyLocationDot(LocationTrackingMode.Enable())
        mapState.locateButtonState.locateStates.value = LocateStates.Locate(true, recenterAction)
        val locationFlag = locationRepository.permissionStatus
            .map(LocationFlagMapper::locationFlag)
            .shareInScope()
        val userLocationFlag = mapNotifier.getUserLocation()
            .map(UserLocationFlagMapper::userLocationFlag)
            .distinctUntilChanged()
            .shareInScope()

        // Emits true at once, then false after one second
        val waitEnded = Observable.just(false)
            .delay(1000, TimeUnit.MILLISECONDS)
            .startWithItem(true)
            .shareInScope()


        // The button shows only when permission is granted, the map is off the user's location and
        // the first second has passed. For example, granted, off-location and waitEnded false
        // gives true, but the same inputs during the first second give false.
        CombineHelper.combineLatest(locationFlag, userLocationFlag, waitEnded)
            .map { (locationFlag, userLocationFlag, waitEnded) ->
                val visible = locationFlag && !userLocationFlag && !waitEnded
                LocateStates.Locate(
                    visible,
                    recenterAction
                )
            }
            .observeOn(UiSchedulers.mainThread())
            .subscribe {
                // observeOn above puts this write on the main thread, unlike the padding and
                // settings subscriptions below.
                mapState.locateButtonState.locateStates.value = it
            }.addTo()

        // distinctUntilChanged stops a repeated identical padding from moving the camera again.
        searchNavigator.bottomPadding
            .distinctUntilChanged()
            .subscribe {
                Logger.log("mapPadding $it")
                mapState.onMoveCameraParams(MapPadding(bottom = it))
            }.addTo()

        // There is no distinct filter here, so every mode emission reapplies the map settings,
        // even when the zoom is unchanged.
        searchNavigator.mode
            .map {
                SearchModeZoomMapper.zoomForMode(it)
            }
            .subscribe {
                mapState.onUpdateMapSettings(MapSettings(it))
            }.addTo()

    }

    private object LocationFlagMapper {
        fun locationFlag(it: LocationRepository.UiStateItem) = it.isGranted()
    }

    private object UserLocationFlagMapper {
        fun userLocationFlag(mapOnUserLocationParams: MapEvents.MapOnUserLocationParams) =
            mapOnUserLocationParams.isOnUserLocation
    }

    private object SearchModeZoomMapper {
        /**
         * OrderFlow carries its own zoom, while the other three modes all use a fixed 15.
         */
        fun zoomForMode(mode: SearchAddressModes): Float = when (mode) {
            is SearchAddressModes.OrderFlow -> mode.mapZoom
            is SearchAddressModes.EditInRideDestination,
            is SearchAddressModes.Favourites,
            is SearchAddressModes.Mock,
                -> 15F
        }
    }
}
