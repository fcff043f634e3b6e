package com.veldevia.android.redesign.ui.favourites.fragments.setlocationonmap.setlocationviews.map

import android.app.Application
import android.os.Bundle
import com.veldevia.android.R
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.favourites.SearchAddressFavouritesNavigator
import unnamed.Accessibility
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapNotifier
import unnamed.SettingsRepository
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as ib
import java.util.concurrent.TimeUnit

class FavouritesMapViewModel(
    applicationContext: Application,
    private val searchAddressFavouritesNavigator: SearchAddressFavouritesNavigator,
    private val mapNotifier: MapNotifier,
    private val locationRepository: LocationRepository,
    gettFlow: GettFlow
) :
    BaseMapViewModel(applicationContext, mapNotifier, locationRepository) {

    /**
     * Holds gettFlow.settingsRepository(); inside onCreate, the name gettFlow refers to this
     * property.
     */
    private val gettFlow: SettingsRepository = gettFlow.settingsRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.log("onCreate")
        // Progress, overlay and loading start out shown, and navigation and pin start hidden,
        // until later events change them.
        progressVisibility.postValue(true)
        overlayState.postValue(BaseMapViewModel.OverlayState.OverlayVisible())
        loadingOverlay.postValue(BaseMapViewModel.ProgressState(true))
        navigationVisibility.postValue(false)
        pinVisibility.postValue(false)
        accessibilityLabels.postValue(
            Accessibility(
                GettApplication.getAppContext()
                    .getString(R.string.redesign_accessibility_locate_me),
                GettApplication.getAppContext()
                    .getString(R.string.redesign_accessibility_locate_me_hint),
                GettApplication.getAppContext()
                    .getString(R.string.redesign_accessibility_future_order_single),
                GettApplication.getAppContext()
                    .getString(R.string.redesign_accessibility_future_order_single_hint),
                GettApplication.getAppContext()
                    .getString(R.string.redesign_accessibility_future_order_multi),
                GettApplication.getAppContext()
                    .getString(R.string.redesign_accessibility_future_order_multi_hint)
            )
        )
        // Locations are forwarded only after 1500 ms without a new one. For updates every 500 ms,
        // only the last one passes, 1.5 s after they stop.
        addDisposable(
            mapNotifier.observeUserLocation().debounce(1500, TimeUnit.MILLISECONDS)
                .subscribe {
                    Logger.log("mapOnUserLocation $it")
                    userLocationPublisher.accept(it)
                }
        )
        // When location is disabled this posts (true, false), and when it is enabled (false,
        // false). It shares routeButtonParams with the next stream, so the latest emission from
        // either stream wins.
        addDisposable(
            locationRepository.observeLocationEnabled()
                .map { it.isEnabled }
                .subscribe {
                    routeButtonParams.postValue(BaseMapViewModel.RouteButtonParams(!it, false))
                }
        )
        // startWithItem posts (false, false) before any location arrives. Each location then maps
        // to (!isFixed, true).
        addDisposable(
            userLocationPublisher.map {
                BaseMapViewModel.RouteButtonParams(
                    !it.isFixed,
                    true
                )
            }.startWithItem(
                BaseMapViewModel.RouteButtonParams(
                false,
                false
            )).subscribe {
                Logger.log("locateButtonIsVisible end $it")
                routeButtonParams.postValue(it)
            }
        )

        addDisposable(
            searchAddressFavouritesNavigator.observeMapPadding().subscribeOn(Schedulers.io()).observeOn(
                ib.mainThread()).subscribe {  mapPadding ->
                Logger.log("mapPadding $mapPadding")
                // This uses .value rather than postValue; if mapPadding is a LiveData, it must be
                // set on the main thread.
                this.mapPadding.value = MapNotifier.MapPaddingParams(mapPadding)
            }
        )

        // Each category-settings emission replaces the bottom sheet offset with its map offset.
        addDisposable(
            gettFlow.observeCategorySettings()
                .subscribe { categorySettings ->
                    bottomSheetOffset.postValue(
                        BaseMapViewModel.BottomSheetOffset(
                            categorySettings.mapSettings.offset
                        )
                    )
                }
        )
    }
}
