package com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap.setlocationviews.map

import android.app.Application
import android.os.Bundle

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressModes
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressScreenNavigator

import java.util.concurrent.TimeUnit

import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapNotifier
import com.veldevia.android.redesign.ui.composeables.LocateStates
import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as UiSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.MapPadding
import unnamed.MapSettings

class SearchAddressMapViewModel(
    applicationContext: Application,
    private val searchAddressScreenNavigator: SearchAddressScreenNavigator,
    mapNotifier: MapNotifier,
    locationRepository: LocationRepository
)
    : BaseMapViewModel(mapNotifier, locationRepository) {
    override fun onCreate() {
        super.onCreate()
        Logger.log("onCreate")
        // The map is ready: no placeholder over it. The centre pin marks the picked place; the ETA
        // box stays hidden. (The compose map state has no overlay, destination-pin panel or
        // locate/future-order accessibility labels, which the LiveData map of another version set here.)
        mapState.showMapPlaceHolder.value = false
        mapState.dudeState.isVisible.value = true
        mapState.etaBoxState.isVisible.value = false
        // The user's location dot is shown on this map.
        mapState.onEnableMyLocationDot(LocationTrackingMode.Enable())
        val mapOnUserLocation = mapNotifier.getUserLocation()
            .delay(1500, TimeUnit.MILLISECONDS)
            .observeOn(UiSchedulers.mainThread())
            .doOnNext { Logger.log("mapOnUserLocation $it") }
        // Both this and d3 write the locate button, and whichever writes last wins.
        val d2 = locationRepository.permissionStatus.map { it.isGranted() }.subscribe {
            mapState.locateButtonState.locateStates.value = LocateStates.Locate(it, recenterAction)
        }
        addDisposable(d2)
        // The locate button shows while the map is away from the user's location.
        val d3 = mapOnUserLocation.map {
                userLocationParams -> !userLocationParams.isOnUserLocation
        }.startWithItem(false)
            .subscribe {
                Logger.log("locateButtonIsVisible end $it")
                mapState.locateButtonState.locateStates.value = LocateStates.Locate(it, recenterAction)
            }
        addDisposable(d3)

        // Observed on the main thread because the map padding is Compose state.
        val d4 = searchAddressScreenNavigator.observeBottomSheetPeekSize().subscribeOn(Schedulers.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribe {
                Logger.log("mapPadding $it")
                mapState.onMoveCameraParams(MapPadding(bottom = it))
            }
        addDisposable(d4)

        // The when has no else branch, so it compiles only while these three cases cover every
        // mode. OrderFlow brings its own zoom and the others use 15.
        val d5 = searchAddressScreenNavigator.observeModes().map {
                when (it) {
                    is SearchAddressModes.OrderFlow -> {
                        it.mapZoom
                    }
                    is SearchAddressModes.EditInRideDestination -> {
                        15f
                    }
                    is SearchAddressModes.Mock -> {
                        15f
                    }
                }
            }.subscribe {
                // The mode's zoom becomes the map's zoom setting (as search's SearchOnMapMapViewModel).
                mapState.onUpdateMapSettings(MapSettings(it))
            }
        addDisposable(d5)
    }
}
