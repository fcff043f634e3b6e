/*
 * Draws the user's location and the pickup point on the pickup confirmation map and frames both in
 * the camera. onCreate first resets the map state (no placeholder, no locate button activity, no
 * dude) and sends an initial zoom. It then forwards every draw and camera command from the map
 * notifier into mapState. Finally it joins the first user location with the latest pickup data,
 * category media and settings, and debounces the result. Each emission that gets through rebuilds
 * the markers in addMarkersToLocations, which sends them back through the same notifier.
 */
package com.veldevia.android.redesign.ui.orderflow.map.pickupconfirmation

import android.app.Application
import android.view.View
import com.veldevia.android.R
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.enums.MapEnums
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.composeables.LocateStates
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import java.util.concurrent.TimeUnit
import unnamed.Analytics
import unnamed.AppProfile
import unnamed.ClickListener
import unnamed.CategoryMedia
import unnamed.MapEvents as LocalMapNotifier
import unnamed.Logger
import unnamed.LocationRepository
import unnamed.MapHelper as MarkerFactory
import unnamed.MapMarkerItem as MapMarker
import unnamed.TooltipModel
import unnamed.ObservableCombiner
import unnamed.ObservableUtils
import unnamed.OnClickBase as OnClickListenerAdapter
import unnamed.JourneyScreens
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowUserState
import unnamed.GeocodeData
import unnamed.observeOnMain

class PickupConfirmationMapViewModel(
        private val applicationContext: Application,
        private val localMapNotifier: LocalMapNotifier,
        locationRepository: LocationRepository,
        private val orderFlowInteractor: OrderFlowInteractor,
        private val orderFlowUserState: OrderFlowUserState
) : BaseMapViewModel(localMapNotifier, locationRepository) {

    override fun onCreate() {
        Logger.log("onCreate")
        // This tree's map state has no ready or draw flags (the map reports ready through MapEvents).
        mapState.showMapPlaceHolder.value = false
        mapState.locateButtonState.locateStates.value = LocateStates.Locate(false)
        mapState.dudeState.isVisible.value = false

        localMapNotifier.onMapMoveCamera(CameraUpdate2.Zoom(false, 0f, null))

        // Every draw params emission is applied here, and the same holds for the
        // camera move below.
        localMapNotifier.getDraw()
            .subscribe { drawParams -> mapState.onDrawOnMap(drawParams) }
            .also { addDisposable(it) }


        // Only camera updates are switched to the main thread before they reach mapState; draw
        // params are applied on whatever thread emits them.
        localMapNotifier.getMoveCamera()
            .observeOnMain()
            .subscribe { moveCameraParams ->
                Logger.log("moveCamera $moveCameraParams")
                mapState.onCameraUpdate(moveCameraParams)
            }
            .also { addDisposable(it) }

        // take(1) fixes the user location at its first value, so later location updates never move
        // the GPS marker or the camera bounds.
        val locationObservable = locationRepository.userLocationStream.take(1)

        // Emits again whenever any of the three sources changes, but only once each has emitted at
        // least once.
        val pickupDataObservable = ObservableCombiner.combineLatest(
            orderFlowUserState.getPickupData(),
            orderFlowInteractor.getCategoryMedia(),
            orderFlowInteractor.gettFlow.actionProcessor.observeSettings()
        )

        // Debouncing by 500 ms collapses a burst of pickup, media or settings changes into one
        // redraw. The map step flattens the nested pairs into a Quadruple so the subscriber can
        // destructure all four values.
        ObservableUtils.combine(locationObservable, pickupDataObservable)
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOnMain()
            .map { Quadruple(it.first, it.second.first, it.second.second, it.second.third) }
            .subscribe { (location, pickupData, categoryMedis, config ) ->
                addMarkersToLocations(location, pickupData, categoryMedis, config)
            }
            .also { addDisposable(it) }
    }

    fun addMarkersToLocations(location: UserLocation, pickupData: GeocodeData, categoryMedia: CategoryMedia, config: JourneyScreens) {
        Logger.log("addMarkersToLocations")

        // Pickup results other than Data leave the current markers and camera as they are.
        if (pickupData !is GeocodeData.Data) return

        // The GPS marker is only shown when the last known accuracy is within the configured threshold
        val isAccurateGPS = AppProfile.getInstance().getLastKnownUserLocation()?.accuracy?.let { currentAccuracy ->
            currentAccuracy > config.orderConfirmation.maxAccuracy
        } ?: false

        val markers = arrayListOf<MapMarker>()

        // With no last known location or accuracy the check yields false, so the GPS marker is
        // drawn. For example, accuracy 30 against maxAccuracy 20 yields true, and the marker is
        // omitted.
        if (!isAccurateGPS) markers.add(MarkerFactory.createTooltipMarker(location.latLng, R.drawable.ic_gps_marker, null, false))

        // This tooltip is attached only to the pickup marker. Tapping it always logs, but sends
        // analytics only when the phase-two feature flag is on.
        val tooltip : TooltipModel?= TooltipModel(
            title = categoryMedia.bookingStrings.confirmPickupTooltipDriverLocation,
            type = MapEnums.ToolTipTypes.CONFIRMATION_SUGGESTED_PICKUP_DRAWER,
            isDraggableTooltip = false,
            clickListener = object : OnClickListenerAdapter(), ClickListener {
                override fun onClick(v: View) {
                    Logger.log("on map tooltip clicked")
                    if (FeatureFlags.isPickupConfirmPhaseTwoEnabled())
                        Analytics.instance().tooltipClicked()
                }
            }
        )

        val pickupLocation = pickupData.geocode.userGpsLatLng
        markers.add(MarkerFactory.createTooltipMarker(pickupLocation, com.veldevia.gettdesign.R.drawable.ic_map_markers_pickup, tooltip, false))

        // The bounds always include the user location, even when the GPS marker was omitted above.
        val latLngs = listOf(location.latLng, pickupLocation)

        localMapNotifier.onMapDraw(MapOverlayCommand.DrawMarkers(markers, false))
        localMapNotifier.onMapMoveCamera(CameraUpdate2.Bound(latLngs))
    }
}
