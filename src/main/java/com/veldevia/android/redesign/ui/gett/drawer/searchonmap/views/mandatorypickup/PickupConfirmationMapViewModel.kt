/*
 * Drives a pickup-confirmation map. It passes the notifier's draw and camera commands straight
 * into mapState, and it builds the rider and pickup markers that the camera is framed around. The
 * main stream combines the first user location received while the map reports ready with the
 * pickup address, order media and settings, and keeps only real address data. It then hides the
 * placeholder, location dot, dude animation and locate button, sends a bounds camera update over
 * both points, and draws the markers 100 ms later. The private function objects reshape the tuples
 * between these steps, and both tooltip listeners only log and send one analytics event.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import android.app.Application
import android.os.Bundle
import android.view.View
import com.veldevia.android.R
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.enums.MapEnums
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.google.android.gms.maps.model.LatLng
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsTracker
import unnamed.AppHolder
import unnamed.ArrayUtils
import unnamed.BookingState
import unnamed.JourneyScreens as CategorySettings
import unnamed.FlowCombiner
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import unnamed.GettFlow
import unnamed.MapEvents as LocalMapNotifier
import unnamed.LocationRepository
import unnamed.Logger
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode
import com.veldevia.android.redesign.ui.composeables.AnimationState
import com.veldevia.android.redesign.ui.composeables.LocateStates
import unnamed.AnalyticsEventTracker
import unnamed.ClickListener
import unnamed.MapHelper
import unnamed.MapMarkerItem as MapItem
import unnamed.OnClickBase
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate as StreamPredicate
import unnamed.TooltipModel as ToolTipData

/**
 * localMapNotifier is kept as a property because onCreate reads its draw, camera and map-ready
 * streams. locationRepository is also passed to the base view model.
 */
class PickupConfirmationMapViewModel(
    applicationContext: Application,
    private val localMapNotifier: LocalMapNotifier,
    locationRepository: LocationRepository,
    gettFlow: GettFlow
) : BaseMapViewModel(localMapNotifier, locationRepository) {

    /**
     * addressFlow supplies pickup data, and categoryFlow supplies order media and settings. Both
     * come from the same gettFlow.
     */
    private val addressFlow = gettFlow.rideStateInteractor
    private val categoryFlow = gettFlow.actionProcessor

    /**
     * Every subscription is registered through addDisposable. Because of take(1), only the first
     * location that arrives with map-ready true is used. For example, a location paired with false
     * is dropped, and later locations are ignored once one has passed.
     */
    override fun onCreate() {
        Logger.d("onCreate")

        // This relay is independent of the confirmation stream, so any drawing published elsewhere
        // still reaches the map.
        addDisposable(localMapNotifier.getDraw()
            .subscribe { mapState.onDrawOnMap(it) })

        addDisposable(localMapNotifier.getMoveCamera()
            .subscribe {
                Logger.d("moveCamera $it")
                mapState.onCameraUpdate(it)
            })

        // Waits for the first user location once the map is ready, then shows the route to the pickup
        addDisposable(FlowCombiner.combineToPair(
            FlowCombiner
            .combineToPair(
                locationRepository.userLocationStream,
                localMapNotifier.getMapReady()
            )
            .filter(LocationEnabledFilter)
            .map(LocationMapper)
            .take(1),
                FlowCombiner.combineToTriple(
                    addressFlow.getPickupDataFlow(),
                    categoryFlow.observeOrderMedia(),
                    categoryFlow.observeSettings()
                )
            )
            .map(TripDataMapper)
            .filter(AddressDataFilter)
            .map(GeocodeExtractor)
            .doOnNext {
                // Runs only after a pickup address exists. It turns off the live-location visuals
                // so that only the static markers built next remain.
                mapState.showMapPlaceHolder.value = false
                mapState.onEnableMyLocationDot(LocationTrackingMode.Disable)
                mapState.dudeState.dudeCircleAnimationParams.value = AnimationState.Idle
                mapState.dudeState.isVisible.value = false
                mapState.locateButtonState.locateStates.value = LocateStates.Locate(false)
            }
            .map { (location, geocode, media, settings) ->
                createMarkersAndRoute(location, geocode, media, settings)
            }
            .doOnNext { (_, route) ->
                mapState.onCameraUpdate(CameraUpdate2.Bound(route, 30, true, true))
            }
            .delay(100, TimeUnit.MILLISECONDS)
            .subscribe { (markers, _) ->
                mapState.onDrawOnMap(MapOverlayCommand.DrawMarkers(markers, false))
            })
    }

    /**
     * Returns one or two markers plus a route of exactly two points, user then pickup. Example: an
     * accuracy of 50 against a maxAccuracy of 30 sets the flag, so only the pickup marker is
     * returned, but the route still includes the user point and the camera bounds still cover it.
     */
    private fun createMarkersAndRoute(userLocation: UserLocation, pickup: Geocode, categoryMedia: BookingState, categorySettings: CategorySettings): Pair<MutableList<MapItem>, List<LatLng>> {
        Logger.d("addMarkersToLocations")
        // The accuracy check uses AppHolder's last location, not the userLocation argument that
        // positions the marker.
        val currentLocation = AppHolder.getInstance().getLastLocation()
        // The GPS marker is skipped when the current fix is less accurate than the category allows
        val gpsAccuracyIsTooSmall = currentLocation?.accuracy?.let { it > categorySettings.orderConfirmation.maxAccuracy } ?: false
        val markers = mutableListOf<MapItem>()
        // A missing last location or accuracy leaves the flag false, so the GPS marker is added.
        if (!gpsAccuracyIsTooSmall) {
            markers.add(
                MapHelper.createTooltipMarker(
                latLng = userLocation.latLng,
                markerUnSelectedResourceID = R.drawable.ic_gps_marker,
                tooltipHolder = ToolTipData(
                    title = categoryMedia.bookingStrings.confirmPickupTooltipRiderLocation,
                    type = MapEnums.ToolTipTypes.USER_LOCATION,
                    isDraggableTooltip = false,
                    clickListener = GpsTooltipClickListener()
                ),
                false
            ))
        }
        // The pickup marker is added in every case, after any GPS marker, so the list order
        // matches the route order.
        markers.add(
            MapHelper.createTooltipMarker(
            latLng = pickup.userGpsLatLng,
            markerUnSelectedResourceID = com.veldevia.gettdesign.R.drawable.ic_navigation_pickup,
            tooltipHolder = ToolTipData(
                title = categoryMedia.bookingStrings.confirmPickupTooltipDriverLocation,
                type = MapEnums.ToolTipTypes.CONFIRMATION_SUGGESTED_PICKUP_DRAWER,
                isDraggableTooltip = false,
                clickListener = PickupTooltipClickListener()
            ),
            false
        ))
        // The route is built from both points even when the GPS marker was skipped.
        return Pair(markers, ArrayUtils.toList(arrayOf(
            userLocation.latLng,
            pickup.userGpsLatLng
        )))
    }

    /**
     * The tapped View is unused. A tap on this tooltip and a tap on the pickup tooltip record the
     * same safety-net event.
     */
    private class GpsTooltipClickListener : OnClickBase(), ClickListener {
        override fun onClick(v: View) {
            Logger.d("on map gps tooltip clicked")
            AnalyticsEventTracker.getInstance().trackSafetyNetMapTapped()
        }
    }

    private class PickupTooltipClickListener : OnClickBase(), ClickListener {
        override fun onClick(v: View) {
            Logger.d("on map pickup tooltip clicked")
            AnalyticsEventTracker.getInstance().trackSafetyNetMapTapped()
        }
    }

    /**
     * Passes only when the map-ready flag is true. The location itself is not checked.
     */
    private object LocationEnabledFilter : StreamPredicate<Pair<UserLocation, Boolean>> {
        override fun test(data: Pair<UserLocation, Boolean>) = data.second
    }

    /**
     * Drops the map-ready flag once the filter has used it.
     */
    private object LocationMapper : Function<Pair<UserLocation, Boolean>, UserLocation> {
        override fun apply(t: Pair<UserLocation, Boolean>) = t.first
    }

    /**
     * Flattens the nested pair and triple into the order location, address data, media, settings,
     * which the later steps destructure.
     */
    private object TripDataMapper : Function<Pair<UserLocation, Triple<GettAddressData, BookingState, CategorySettings>>, Quadruple<UserLocation, GettAddressData, BookingState, CategorySettings>> {
        override fun apply(it: Pair<UserLocation, Triple<GettAddressData, BookingState, CategorySettings>>) = Quadruple(it.first, it.second.first, it.second.second, it.second.third)
    }

    /**
     * Drops every GettAddressData value other than Data, so nothing is drawn until a pickup
     * address is present.
     */
    private object AddressDataFilter : StreamPredicate<Quadruple<UserLocation, GettAddressData, BookingState, CategorySettings>> {
        override fun test(it: Quadruple<UserLocation, GettAddressData, BookingState, CategorySettings>) = it.component2() is GettAddressData.Data
    }

    /**
     * The cast depends on AddressDataFilter running first. If this step ran earlier, a non-Data
     * value would throw a ClassCastException.
     */
    private object GeocodeExtractor : Function<Quadruple<UserLocation, GettAddressData, BookingState, CategorySettings>, Quadruple<UserLocation, Geocode, BookingState, CategorySettings>> {
        override fun apply(it: Quadruple<UserLocation, GettAddressData, BookingState, CategorySettings>) = Quadruple(
            it.component1(),
            (it.component2() as GettAddressData.Data).address.geocode,
            it.component3(),
            it.component4()
        )
    }
}
