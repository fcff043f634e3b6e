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
import unnamed.Observable

class SearchOnMapMapViewModel(
    val mapNotifier: MapEvents,
    val locationRepository: LocationRepository,
    val searchNavigator: SearchStore,
) : BaseMapViewModel(mapNotifier, locationRepository) {
    override fun onPause() {
        super.onPause()
        Logger.log("onCreate")
        mapState.apply {
            userLocationEnabled = true
            locationTracking = LocationTrackingMode.EnableTracking()
            locateStates.isVisible.value =true
            locateStates.animationState.value = AnimationState.Idle
            isRecenterVisible.value =false
        }
        val locationFlag = locationRepository.permissionStatus
            .map(LocationFlagMapper::locationFlag)
            .shareInScope()
        // Only changes of the on-user-location flag reach the combine, so repeated location
        // updates do not recompute the same locate state.
        val userLocationFlag = mapNotifier.userLocation
            .map(UserLocationFlagMapper::userLocationFlag)
            .distinctUntilChanged()
            .shareInScope()

        // Emits true at once, then false after one second
        val waitEnded = Observable.just(false)
            .delay(1000, TimeUnit.MILLISECONDS)
            .startWithItem(true)
            .shareInScope()


        // Nothing is emitted until all three sources have emitted. Because waitEnded starts as
        // true, the locate state stays hidden for the first second. After that it shows only while
        // permission is granted and the map is not on the user location.
        CombineHelper.combineLatest(locationFlag, userLocationFlag, waitEnded)
            .map { (locationFlag, userLocationFlag, waitEnded) ->
                val visible = locationFlag && !userLocationFlag && !waitEnded
                LocateStates.LocateState(
                    visible,
                    recenterAction
                )
            }
            .subscribe {
                mapState.locateStateHolder.locateState.value=it
            }.addTo()

        // Equal consecutive paddings are dropped, so the map padding is reassigned only when the
        // value changes.
        searchNavigator.bottomPadding
            .distinctUntilChanged()
            .subscribe {
                Logger.log("mapPadding $it")
                mapState.mapPadding=MapPadding(it)
            }.addTo()

        searchNavigator.mode
            .map {
                SearchModeZoomMapper.zoomForMode(it)
            }
            .subscribe {
                mapState.mapSettings=MapSettings(it)
            }.addTo()

    }

    private object LocationFlagMapper {
        fun locationFlag(it: LocationRepository.PermissionStatus) = it.isGranted
    }

    private object UserLocationFlagMapper {
        fun userLocationFlag(mapOnUserLocationParams: MapEvents.UserLocationParams) =
            mapOnUserLocationParams.onUserLocation
    }

    /**
     * OrderFlow carries its own zoom. Every other mode uses a fixed zoom of 15.
     */
    private object SearchModeZoomMapper {
        fun zoomForMode(mode: SearchAddressModes): Float = when (mode) {
            is SearchAddressModes.OrderFlow -> mode.mapZoom
            is SearchAddressModes.EditInRideDestination,
            is SearchAddressModes.Favourites,
            is SearchAddressModes.Mock,
                -> 15F
        }
    }
}
