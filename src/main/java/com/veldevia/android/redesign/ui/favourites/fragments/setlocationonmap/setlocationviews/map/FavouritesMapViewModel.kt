package com.veldevia.android.redesign.ui.favourites.fragments.setlocationonmap.setlocationviews.map

import android.app.Application
import android.os.Bundle
import com.veldevia.android.R
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.favourites.SearchAddressFavouritesNavigator
import com.veldevia.android.redesign.ui.composeables.LocateStates
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapNotifier
import unnamed.MapPadding
import unnamed.MapSettings
import unnamed.OrderConfirmationViewModel
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class FavouritesMapViewModel(
    applicationContext: Application,
    private val searchAddressFavouritesNavigator: SearchAddressFavouritesNavigator,
    mapNotifier: MapNotifier,
    locationRepository: LocationRepository,
    gettFlow: GettFlow
) :
    BaseMapViewModel(mapNotifier, locationRepository) {

    /**
     * Holds gettFlow.actionProcessor (the order's settings); inside onCreate, the name gettFlow
     * refers to this property.
     */
    private val gettFlow: OrderConfirmationViewModel = gettFlow.actionProcessor

    override fun onCreate() {
        super.onCreate()
        Logger.log("onCreate")
        // The pin starts hidden. (The compose map state has no progress, loading overlay,
        // navigation button or locate/future-order accessibility labels, which the LiveData map of
        // another version set here; its placeholder would cover the map for good, so it stays off,
        // as on the search-address map.)
        mapState.showMapPlaceHolder.value = false
        mapState.dudeState.isVisible.value = false
        // Locations are forwarded only after 1500 ms without a new one. For updates every 500 ms,
        // only the last one passes, 1.5 s after they stop.
        val userLocationPublisher = mapNotifier.getUserLocation().debounce(1500, TimeUnit.MILLISECONDS)
            .doOnNext { Logger.log("mapOnUserLocation $it") }
            .share()
        // When location is not granted this shows the locate button, and when it is granted hides
        // it. It shares the locate button with the next stream, so the latest emission from either
        // stream wins.
        addDisposable(
            locationRepository.permissionStatus
                .map { it.isGranted() }
                .subscribe {
                    mapState.locateButtonState.locateStates.value = LocateStates.Locate(!it, recenterAction)
                }
        )
        // startWithItem hides the button before any location arrives. Each location then shows it
        // while the map is away from the user's location.
        addDisposable(
            userLocationPublisher.map {
                !it.isOnUserLocation
            }.startWithItem(
                false
            ).subscribe {
                Logger.log("locateButtonIsVisible end $it")
                mapState.locateButtonState.locateStates.value = LocateStates.Locate(it, recenterAction)
            }
        )

        addDisposable(
            searchAddressFavouritesNavigator.observeMapPadding().subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe {  mapPadding ->
                Logger.log("mapPadding $mapPadding")
                // Observed on the main thread because the map padding is Compose state.
                mapState.onMoveCameraParams(MapPadding(bottom = mapPadding))
            }
        )

        // Each category-settings emission replaces the map's settings with the category's (as the
        // home map's view model does).
        addDisposable(
            gettFlow.observeSettings()
                .subscribe { categorySettings ->
                    mapState.onUpdateMapSettings(
                        MapSettings(
                            categorySettings
                        )
                    )
                }
        )
    }
}
