package com.veldevia.android.redesign.ui.orderflow.map.pickupconfirmation

import android.app.Application
import android.os.Bundle
import android.view.View
import com.veldevia.android.R
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.enums.MapEnums
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import java.util.concurrent.TimeUnit
import unnamed.Analytics
import unnamed.AppConfig
import unnamed.CategoryMedia
import unnamed.LocalMapNotifier
import unnamed.Logger
import unnamed.LocationRepository
import unnamed.MapMarker
import unnamed.MapParams
import unnamed.MapTooltip
import unnamed.MarkerFactory
import unnamed.ObservableCombiner
import unnamed.ObservableUtils
import unnamed.OnClickBase as OnClickListenerAdapter
import unnamed.OrderFlowConfig
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowUserState
import unnamed.GeocodeData as PickupData
import unnamed.observeOnMain

class PickupConfirmationMapViewModel(
        private val applicationContext: Application,
        private val localMapNotifier: LocalMapNotifier,
        private val locationRepository: LocationRepository,
        private val orderFlowInteractor: OrderFlowInteractor,
        private val orderFlowUserState: OrderFlowUserState
) : BaseMapViewModel(applicationContext, localMapNotifier, locationRepository) {

    /**
     * Loading, map-ready, centering and the pin all start off, and drawing is disabled until
     * notifier data arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.log("onCreate")
        loadingLiveData().postValue(false)
        mapReadyLiveData().postValue(false)
        mapStateLiveData().postValue(
            BaseMapViewModel.MapState(
                shouldDraw = false,
                shouldClearPins = false
            )
        )
        centeredLiveData().postValue(false)
        pinVisibleLiveData().postValue(false)

        localMapNotifier.sendMoveCamera(MapParams.MoveCamera.Zoom(0,0))

        // take(1) means only the first draw params are applied here, and the same holds for the
        // camera move below.
        localMapNotifier.mapDrawParams()
            .take(1L)
            .subscribe { drawParams -> drawParamsLiveData().postValue(drawParams) }
            .also { addDisposable(it) }


        localMapNotifier.mapMoveCameraParams()
            .take(1L)
            .observeOnMain()
            .subscribe { moveCameraParams ->
                Logger.log("moveCamera $moveCameraParams")
                moveCameraLiveData().trigger(moveCameraParams)
            }
            .also { addDisposable(it) }

        // Only the first location fix is used, so the markers do not follow later movement.
        val locationObservable = locationRepository.locationUpdates().take(1)

        val pickupDataObservable = ObservableCombiner.combineLatest(
            orderFlowUserState.getPickupData(),
            orderFlowInteractor.getCategoryMedia(),
            orderFlowInteractor.categorySettings()
        )

        // The debounce means a burst of pickup, media or settings emissions redraws once, after
        // 500 ms of quiet. The nested pair is flattened so it can be destructured.
        ObservableUtils.combine(locationObservable, pickupDataObservable).observeOnMain()
            .debounce(500, TimeUnit.MILLISECONDS)
            .map { Quadruple(it.first, it.second.first, it.second.second, it.second.third) }
            .subscribe { (location, pickupData, categoryMedis, config ) ->
                addMarkersToLocations(location, pickupData, categoryMedis, config)
            }
            .also { addDisposable(it) }
    }

    fun addMarkersToLocations(location: UserLocation, pickupData: PickupData, categoryMedia: CategoryMedia, config: OrderFlowConfig) {
        Logger.log("addMarkersToLocations")

        // Pickup data that is not geocoded draws nothing and leaves the map as it was.
        if (pickupData !is PickupData.Data) return

        // The GPS marker is only shown when the last known accuracy is within the configured threshold
        val isAccurateGPS = AppConfig.instance().lastLocation?.accuracy?.let { currentAccuracy ->
            currentAccuracy > config.locationSettings.accuracyThreshold
        } ?: false

        val markers = arrayListOf<MapMarker>()

        // Reached when the last accuracy is at most the threshold, or when there is no last
        // location at all.
        if (!isAccurateGPS) markers.add(MarkerFactory.createMarker(location.latLng, R.drawable.ic_gps_marker, null, false))

        // The tooltip never times out. Its click is reported to analytics only when the phase-two
        // flag is on.
        val tooltip : MapTooltip?= MapTooltip(
            text = categoryMedia.category().title,
            type = MapEnums.ToolTipTypes.CONFIRMATION_SUGGESTED_PICKUP_DRAWER,
            shouldTimeout = false,
            onClickListener = object : OnClickListenerAdapter() {
                override fun onClick(v: View) {
                    Logger.log("on map tooltip clicked")
                    if (FeatureFlags.isPickupConfirmPhaseTwoEnabled())
                        Analytics.instance().tooltipClicked()
                }
            },
            showArrow = false
        )

        val pickupLocation = pickupData.geocode.geocodedPickup.userGpsLatLng
        markers.add(MarkerFactory.createMarker(pickupLocation, R.drawable.pickup_confirmation_suggested_location, tooltip, false))

        // The camera bounds cover both points, even when the GPS marker was left out.
        val latLngs = listOf(location.latLng, pickupLocation)

        // Markers are sent before the camera move.
        localMapNotifier.sendDrawParams(MapParams.Draw.Markers(markers, false))
        localMapNotifier.sendMoveCamera(MapParams.MoveCamera.Bounds(latLngs))
    }
}
