package com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap.setlocationviews.map

import android.app.Application
import android.os.Bundle

import com.veldevia.android.R
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressModes
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressScreenNavigator

import java.util.concurrent.TimeUnit

import unnamed.AccessibilityParams
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapNotifier
import unnamed.UiSchedulers
import unnamed.WorkerSchedulers

class SearchAddressMapViewModel(
    applicationContext: Application,
    private val searchAddressScreenNavigator: SearchAddressScreenNavigator,
    private val mapNotifier: MapNotifier,
    private val locationRepository: LocationRepository
)
    : BaseMapViewModel(applicationContext, mapNotifier, locationRepository) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.log("onCreate")
        // postValue delivers later on the main thread. If one LiveData gets two posts before then,
        // only the last reaches observers.
        isMapReady.postValue(true)
        overlayViewState.postValue(OverlayState.OverlayVisible())
        showStartOrderPanel.postValue(StartOrderPanelParams(true))
        showEtaPinPanel.postValue(false)
        showDestinationPinPanel.postValue(false)
        // The labels are read once at creation, so a later locale change is not reflected until
        // the view model is recreated.
        accessibilityParams.postValue(
            AccessibilityParams(
            GettApplication.appContext.getString(R.string.redesign_accessibility_locate_me),
            GettApplication.appContext.getString(R.string.redesign_accessibility_locate_me_hint),
            GettApplication.appContext.getString(R.string.redesign_accessibility_future_order_single),
            GettApplication.appContext.getString(R.string.redesign_accessibility_future_order_single_hint),
            GettApplication.appContext.getString(R.string.redesign_accessibility_future_order_multi),
            GettApplication.appContext.getString(R.string.redesign_accessibility_future_order_multi_hint))
        )
        val d1 = mapNotifier.observeMapOnUserLocation()
            .t(1500, TimeUnit.MILLISECONDS)
            .subscribe {
                Logger.log("mapOnUserLocation $it")
                mapControlPadding.c(it)
            }
        addDisposable(d1)
        // Both this and d3 write routeButtonState, and whichever posts last wins.
        val d2 = locationRepository.observeLocationState().map { !it.isLocationUnavailable }.subscribe {
            routeButtonState.postValue(RouteButtonParams(it, false))
        }
        addDisposable(d2)
        val d3 = mapControlPadding.map {
                userLocationParams -> RouteButtonParams(!userLocationParams.isOnUserLocation, true)
        }.startWithItem(RouteButtonParams(false, false))
            .subscribe {
                Logger.log("locateButtonIsVisible end $it")
                routeButtonState.postValue(it)
            }
        addDisposable(d3)

        // Observed on the main thread because mapPadding is set with value, which LiveData
        // requires on the main thread.
        val d4 = searchAddressScreenNavigator.observeBottomSheetPeekSize().subscribeOn(WorkerSchedulers.background())
            .observeOn(UiSchedulers.mainThread())
            .subscribe {
                Logger.log("mapPadding $it")
                mapPadding.value = MapNotifier.MapPaddingParams(it)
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
                // The zoom value is what goes into BottomSheetOffset.
                bottomSheetOffset.postValue(BottomSheetOffset(it))
            }
        addDisposable(d5)
    }
}
