package com.veldevia.android.redesign.ui.favourites.setlocationviews.map

import com.veldevia.android.legacy.GettApplication

import android.app.Application
import android.os.Bundle
import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import java.util.concurrent.TimeUnit
import unnamed.AccessibilityDescriptions
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapNotifier
import unnamed.OrderFlowInteractor
import unnamed.SearchAddressFavouritesNavigator

class FavouritesMapViewModel(
    private val applicationContext: Application,
    private val searchAddressFavouritesNavigator: SearchAddressFavouritesNavigator,
    private val mapNotifier: MapNotifier,
    private val locationRepository: LocationRepository,
    private val orderFlowInteractor: OrderFlowInteractor,
) : BaseMapViewModel(applicationContext, mapNotifier, locationRepository) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.logI("onCreate")
        // postValue is asynchronous, so these values reach observers later on the main thread. If
        // one LiveData is posted twice before dispatch, only the last value is delivered.
        clearUserPosMarker.postValue(Any())
        cpanLayoutVisibility.postValue(true)
        compassVisibility.postValue(true)
        backButtonState.postValue(BaseMapViewModel.BackButtonState(true, false))
        locateButtonAvailable.postValue(false)
        futurePickupAvailable.postValue(false)
        locateButtonAccessibilityDescription.postValue(
            AccessibilityDescriptions(
                GettApplication.getContext().getString(R.string.redesign_accessibility_locate_me),
                GettApplication.getContext().getString(R.string.redesign_accessibility_locate_me_hint),
                GettApplication.getContext().getString(R.string.redesign_accessibility_future_order_single),
                GettApplication.getContext().getString(R.string.redesign_accessibility_future_order_single_hint),
                GettApplication.getContext().getString(R.string.redesign_accessibility_future_order_multi),
                GettApplication.getContext().getString(R.string.redesign_accessibility_future_order_multi_hint)
            )
        )
        // Debounce passes on only the last report after 1.5 s with no newer one, so a burst of
        // reports yields a single update.
        addDisposable(
            mapNotifier.getMapOnUserLocation().debounce(1500, TimeUnit.MILLISECONDS).subscribe { mapOnUserLocationParams ->
                Logger.logI("mapOnUserLocation $mapOnUserLocationParams")
                mapOnUserLocation.b(mapOnUserLocationParams)
            }
        )


        // Both this and the next subscription post to locateButtonVisibility, and whichever emits
        // last sets the button state.
        addDisposable(
            locationRepository.getLocationState().map { it.isLocationUnavailable }
                .subscribe {
                    locateButtonVisibility.postValue(
                        BaseMapViewModel.LocateButtonVisibility(
                            !it,
                            false
                        )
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
                .startWith(
                    BaseMapViewModel.LocateButtonVisibility(
                        false,
                        false
                    )
                )
                .subscribe {
                    Logger.logI("locateButtonIsVisible end $it")
                    locateButtonVisibility.postValue(it)
                }
        )


        // Drawer peek sizes from the navigator are republished on the map notifier as
        // DrawerPeekSize events.
        addDisposable(
            searchAddressFavouritesNavigator.drawerPeekSizeUpdates().subscribe { favouriteDrawerPeekSize ->
                mapNotifier.publish(MapNotifier.MapEvent.DrawerPeekSize(favouriteDrawerPeekSize))
            }
        )

        // Every current-order emission moves the camera to the pickup location, even when the same
        // order is emitted again.
        addDisposable(
            orderFlowInteractor.getCurrentOrder().subscribe {
                moveCamera.postValue(
                    BaseMapViewModel.MoveCameraParams(
                        it.pickup.location
                    )
                )
            }
        )
    }

}
