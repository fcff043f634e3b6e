/*
 * Shows the pickup-confirmation map. In onPause, one location from the repository that arrives
 * while the map is ready is joined with the latest address, booking-state and journey-settings
 * streams. The chain keeps only a loaded address and uses its geocode as the pickup. It then
 * resets the shared map state and builds the tooltip markers and camera points in
 * buildMarkersPair. Finally it moves the camera and draws the markers 100 ms later. The
 * subscription is handed to addDisposable.
 */
package com.veldevia.android.redesign.ui.customviews.drawersheets.pickupconfirmation

import android.view.View
import com.veldevia.android.R
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.enums.MapEnums
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.composeables.AnimationState
import com.veldevia.android.redesign.ui.composeables.LocateStates
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.kotlin.withLatestFrom
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import unnamed.BookingState
import unnamed.ClickListener
import unnamed.CombineHelper
import unnamed.GettFlow
import unnamed.JourneyScreens
import unnamed.Logger
import unnamed.LocationRepository
import unnamed.MapHelper
import unnamed.MapEvents
import unnamed.MapMarkerItem
import unnamed.TooltipModel

class PickupConfirmationMapViewModel(
    private val localMapNotifier: MapEvents,
    locationRepository: LocationRepository,
    gettFlow: GettFlow
) : BaseMapViewModel(localMapNotifier, locationRepository) {

    /**
     * Source of the address stream whose geocode becomes the pickup point.
     */
    private val gettState: OrderFlowFacade = gettFlow.rideStateInteractor

    /**
     * Supplies the booking-state and journey-screen streams used for the tooltip titles and the
     * accuracy limit.
     */
    private val gettFlowData = gettFlow.actionProcessor

    /**
     * Returns the markers to draw and the points the camera must fit. The pickup marker is always
     * added, and the GPS marker is added before it only when allowed, so both lists follow the
     * same order.
     */
    private fun buildMarkersPair(
        userLocation: UserLocation,
        pickup: Geocode,
        categoryMedia: BookingState,
        categorySettings: JourneyScreens
    ): Pair<List<MapMarkerItem>, List<LatLng>> {
        Logger.log("addMarkersToLocations")
        val markers: MutableList<MapMarkerItem> = ArrayList()

        // The GPS marker is shown only when the last known location is accurate enough
        val gpsLocation = AppProfile.getInstance().getLastKnownUserLocation()
        // A missing last known location hides the GPS marker, while a null accuracy shows it. With
        // maxAccuracy 50, an accuracy of 30 shows it and 80 hides it. The check reads the
        // profile's location, but the marker is placed at the repository's userLocation.
        val showGpsMarker = if (gpsLocation != null) {
            val accuracy = gpsLocation.accuracy
            !(accuracy != null && accuracy > categorySettings.orderConfirmation.maxAccuracy)
        } else {
            false
        }
        if (showGpsMarker) {
            val tooltip = TooltipModel(
                title = categoryMedia.bookingStrings.confirmPickupTooltipRiderLocation,
                type = MapEnums.ToolTipTypes.USER_LOCATION,
                isDraggableTooltip = false,
                clickListener = GpsTooltipClickListener()
            )
            val m = MapHelper.createTooltipMarker(
                userLocation.latLng,
                R.drawable.ic_gps_marker,
                tooltip,
                false
            )
            // Sets the tooltip as shown from the start rather than waiting for a tap.
            m.infoShown = true
            markers.add(m)
        }
        val tooltip = TooltipModel(
            title = categoryMedia.bookingStrings.confirmPickupTooltipDriverLocation,
            type = MapEnums.ToolTipTypes.CONFIRMATION_SUGGESTED_PICKUP_DRAWER,
            isDraggableTooltip = false,
            clickListener = PickupTooltipClickListener()
        )
        val m = MapHelper.createTooltipMarker(
            pickup.userGpsLatLng,
            com.veldevia.gettdesign.R.drawable.ic_map_markers_pickup,
            tooltip,
            false
        )

        m.infoShown = true
        markers.add(m)
        // Only points that have a marker go to the camera: two when the GPS marker is shown,
        // otherwise just the pickup.
        val locations = if (showGpsMarker) {
            listOf(userLocation.latLng, pickup.userGpsLatLng)
        } else {
            listOf(pickup.userGpsLatLng)
        }
        return Pair(markers, locations)
    }

    /**
     * Both tooltip listeners log and then send the same safety-net map-tap analytics event.
     */
    class GpsTooltipClickListener : ClickListener {

        override fun onClick(view: View) {
            Logger.log("on map gps tooltip clicked")
            AnalyticsEventTracker.getInstance().trackSafetyNetMapTapped()
        }
    }

    class PickupTooltipClickListener : ClickListener {

        override fun onClick(view: View) {
            Logger.log("on map pickup tooltip clicked")
            AnalyticsEventTracker.getInstance().trackSafetyNetMapTapped()
        }
    }


    /**
     * Builds and draws the markers once per call, after the base class's pause handling.
     */
    override fun onPause() {
        super.onPause()
        Logger.log("onCreate")
        // take(1) ends the chain after the first ready-map location. withLatestFrom drops that
        // location if any of the three streams has not yet emitted, so nothing is drawn in that
        // case.
        CombineHelper.combine(locationRepository.getLocation(), localMapNotifier.getMapReady())
            .filter { it.second }
            .map { it.first }
            .take(1)
            .withLatestFrom(
                CombineHelper.combine3(
                    gettState.getDestinationDataFlow(),
                    gettFlowData.observeOrderMedia(),
                    gettFlowData.observeSettings()
                )
            )
            .map {
                // Flattens the nested pair into location, address data, booking state and
                // settings, in that order.
                Quadruple(
                    it.first,
                    it.second.first,
                    it.second.second,
                    it.second.third
                )
            }
            .filter { markerData ->
                markerData.second is GettAddressData.Data
            }
            .map {
                // The cast holds because the filter above passes only GettAddressData.Data. Any
                // other address state ends the chain without markers.
                Quadruple(
                    it.first,
                    (it.second as GettAddressData.Data).address.geocode,
                    it.third,
                    it.fourth
                )
            }
            .doOnNext {
                // The map state is reset before the markers are built and before the camera moves.
                // This tree's map state: the loading placeholder, the location dot, the centre pin
                // (dude) and its circle animation, and the locate button.
                mapState.apply {
                    this.showMapPlaceHolder.value = false
                    onEnableMyLocationDot(LocationTrackingMode.Disable)
                    dudeState.isVisible.value = false
                    dudeState.dudeCircleAnimationParams.value = AnimationState.Idle
                    locateButtonState.locateStates.value = LocateStates.Locate(false)
                    showMapPlaceHolder.value = false
                }
            }
            .map {
                buildMarkersPair(
                    it.first,
                    it.second,
                    it.third,
                    it.fourth
                )
            }
            .doOnNext {
                // Two or more points are fitted with Bound and padding 30. A single point, for
                // example the pickup alone when the GPS marker is hidden, is centred at the
                // default zoom.
                localMapNotifier.onMapMoveCamera(
                    if (it.second.size > 1) {
                        CameraUpdate2.Bound(it.second, 30, true, true)
                    } else {
                        CameraUpdate2.MoveWithDefaultZoom(it.second.first(), true)
                    }
                )
            }
            .delay(100, TimeUnit.MILLISECONDS)
            .subscribe {
                // Runs 100 ms after the camera command, so the markers are drawn after the camera
                // has been told to move.
                localMapNotifier.onMapDraw(MapOverlayCommand.DrawMarkers(it.first, false))
            }
            .also { addDisposable(it) }

    }
}
