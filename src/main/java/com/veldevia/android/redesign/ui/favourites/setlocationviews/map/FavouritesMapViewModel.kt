package com.veldevia.android.redesign.ui.favourites.setlocationviews.map

import com.veldevia.android.legacy.GettApplication

import android.app.Application
import android.os.Bundle
import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import java.util.concurrent.TimeUnit
import com.veldevia.android.redesign.ui.composeables.LocateStates
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode
import com.veldevia.android.redesign.ui.favourites.SearchAddressFavouritesNavigator
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapNotifier
import unnamed.MapPadding
import unnamed.OrderFlowInteractor

class FavouritesMapViewModel(
    private val applicationContext: Application,
    private val searchAddressFavouritesNavigator: SearchAddressFavouritesNavigator,
    mapNotifier: MapNotifier,
    locationRepository: LocationRepository,
    private val orderFlowInteractor: OrderFlowInteractor,
) : BaseMapViewModel(mapNotifier, locationRepository) {


    override fun onCreate() {
        super.onCreate()
        Logger.logI("onCreate")
        // The user's position marker is cleared from this map. (The compose map state has no
        // compass, back-button, locate-availability, future-pickup or accessibility-label values,
        // which the LiveData map of another version set here.)
        mapState.onEnableMyLocationDot(LocationTrackingMode.Disable)
        // Debounce passes on only the last report after 1.5 s with no newer one, so a burst of
        // reports yields a single update.
        val mapOnUserLocation = mapNotifier.getUserLocation().debounce(1500, TimeUnit.MILLISECONDS)
            .doOnNext { mapOnUserLocationParams ->
                Logger.logI("mapOnUserLocation $mapOnUserLocationParams")
            }
            .share()


        // Both this and the next subscription write the locate button, and whichever emits last
        // sets the button state.
        addDisposable(
            locationRepository.permissionStatus.map { !it.isGranted() }
                .subscribe {
                    mapState.locateButtonState.locateStates.value = LocateStates.Locate(
                        !it,
                        recenterAction
                    )
                }
        )

        // startWith posts (false, false) at once, before any user-location report. After that, the
        // first flag is true whenever the map is not on the user's location.
        addDisposable(
            mapOnUserLocation
                .map { mapOnUserLocationParams ->
                    BaseMapViewModel.LocateButtonVisibility(!mapOnUserLocationParams.isOnUserLocation, true)
                }
                .startWithItem(
                    BaseMapViewModel.LocateButtonVisibility(
                        false,
                        false
                    )
                )
                .subscribe {
                    Logger.logI("locateButtonIsVisible end $it")
                    mapState.locateButtonState.locateStates.value = LocateStates.Locate(it.show, recenterAction)
                }
        )


        // Drawer peek sizes from the navigator are republished on the map notifier as
        // bottom paddings (the base view model passes them to the map).
        addDisposable(
            searchAddressFavouritesNavigator.observeMapPadding().subscribe { favouriteDrawerPeekSize ->
                mapNotifier.onMapPadding(MapPadding(bottom = favouriteDrawerPeekSize))
            }
        )

        // Every pickup emission of the current order moves the camera to the pickup location, even
        // when the same pickup is emitted again.
        addDisposable(
            orderFlowInteractor.getPickupLatLng().subscribe {
                mapNotifier.onMapMoveCamera(
                    CameraUpdate2.Move(
                        it, false, null
                    )
                )
            }
        )
    }

}
