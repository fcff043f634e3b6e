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
import unnamed.CategoryMedia
import unnamed.CategorySettings
import unnamed.FlowCombiner
import unnamed.GettAddressData
import unnamed.GettFlow
import unnamed.LocalMapNotifier
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapAction
import unnamed.MapItem
import unnamed.MapMarker
import unnamed.OnClickBase
import unnamed.StreamFunction
import unnamed.StreamPredicate
import unnamed.ToolTipData
import unnamed.combineWith

/**
 * Drives a preview map that shows the user's location, the pickup point and a camera fitted to
 * both.
 */
class PickupConfirmationMapViewModel(
    applicationContext: Application,
    private val localMapNotifier: LocalMapNotifier,
    private val locationRepository: LocationRepository,
    gettFlow: GettFlow
) : BaseMapViewModel(applicationContext, localMapNotifier, locationRepository) {

    private val addressFlow = gettFlow.addressFlow()
    private val categoryFlow = gettFlow.categoryFlow()

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.d("onCreate")

        // Forwards draw and camera requests from the shared notifier, so other screens can draw on
        // this map too.
        addSubscription(localMapNotifier.drawParamsStream()
            .subscribe { drawParams().postValue(it) })

        addSubscription(localMapNotifier.cameraMoveStream()
            .subscribe {
                Logger.d("moveCamera $it")
                cameraMove().postValue(it)
            })

        // Waits for the first user location once the map is ready, then shows the route to the pickup
        addSubscription(FlowCombiner
            .combineToPair(
                locationRepository.userLocationStream(),
                localMapNotifier.mapReadyStream()
            )
            .filter(LocationEnabledFilter)
            .map(LocationMapper)
            .take(1)
            .combineWith(
                FlowCombiner.combineToTriple(
                    addressFlow.addressData(),
                    categoryFlow.categoryMedia(),
                    categoryFlow.categorySettings()
                )
            )
            .map(TripDataMapper)
            .filter(AddressDataFilter)
            .map(GeocodeExtractor)
            .doOnNext {
                // Clears the loading, overlay, progress, pin and my-location controls before
                // markers are drawn, so they do not cover the preview.
                loadingVisibility().postValue(false)
                overlayState().postValue(BaseMapViewModel.OverlayState.OverlayHidden)
                progressState().postValue(BaseMapViewModel.ProgressState(false))
                pinVisibility().postValue(false)
                myLocationButtonVisibility().postValue(false)
            }
            .map { (location, geocode, media, settings) ->
                createMarkersAndRoute(location, geocode, media, settings)
            }
            .doOnNext { (_, route) ->
                cameraMove().postValue(MapAction.CameraMove.ToBounds(route, 30, true, true))
            }
            .delay(100, TimeUnit.MILLISECONDS)
            .subscribe { (markers, _) ->
                drawParams().postValue(MapAction.DrawParams.Markers(markers, false))
            })
    }

    private fun createMarkersAndRoute(userLocation: UserLocation, pickup: Geocode, categoryMedia: CategoryMedia, categorySettings: CategorySettings): Pair<MutableList<MapItem>, List<LatLng>> {
        Logger.d("addMarkersToLocations")
        // Accuracy is read from AppHolder's last location, but the GPS marker is placed at
        // userLocation.latLng.
        val currentLocation = AppHolder.getInstance().getLastLocation()
        // The GPS marker is skipped when the current fix is less accurate than the category allows
        val gpsAccuracyIsTooSmall = currentLocation?.accuracy?.let { it > categorySettings.getGpsSettings().getMaxAccuracy() } ?: false
        val markers = mutableListOf<MapItem>()
        // A null last location or null accuracy counts as accurate enough, so the GPS marker is
        // still drawn.
        if (!gpsAccuracyIsTooSmall) {
            markers.add(
                MapMarker.create(
                location = userLocation.latLng,
                icon = R.drawable.ic_gps_marker,
                toolTipText = ToolTipData(
                    text = categoryMedia.getTexts().getGpsTooltipText(),
                    type = MapEnums.ToolTipTypes.USER_LOCATION,
                    showIcon = false,
                    listener = GpsTooltipClickListener(),
                    hideClose = false
                ),
                false
            ))
        }
        // The pickup marker is always added, so the list holds one or two markers, and pickup
        // always comes last.
        markers.add(
            MapMarker.create(
            location = pickup.userGpsLatLng,
            icon = com.veldevia.gettdesign.R.drawable.ic_navigation_pickup,
            toolTipText = ToolTipData(
                text = categoryMedia.getTexts().getPickupTooltipText(),
                type = MapEnums.ToolTipTypes.CONFIRMATION_SUGGESTED_PICKUP_DRAWER,
                showIcon = false,
                listener = PickupTooltipClickListener(),
                hideClose = false
            ),
            false
        ))
        // The second element lists only the two endpoints, user location then pickup. The caller
        // fits the camera to these points rather than drawing a route.
        return Pair(markers, ArrayUtils.toList(arrayOf(
            userLocation.latLng,
            pickup.userGpsLatLng
        )))
    }

    /**
     * Both tooltip listeners send the same analytics event and differ only in their log text.
     */
    private class GpsTooltipClickListener : OnClickBase() {
        override fun onClick(v: View) {
            Logger.d("on map gps tooltip clicked")
            AnalyticsTracker.getInstance().trackTooltipClicked()
        }
    }

    private class PickupTooltipClickListener : OnClickBase() {
        override fun onClick(v: View) {
            Logger.d("on map pickup tooltip clicked")
            AnalyticsTracker.getInstance().trackTooltipClicked()
        }
    }

    private object LocationEnabledFilter : StreamPredicate<Pair<UserLocation, Boolean>> {
        /**
         * Passes a pair only when its Boolean is true. Location updates paired with false are
         * dropped before take(1), so they never count as the first one.
         */
        override fun test(data: Pair<UserLocation, Boolean>) = data.second
    }

    private object LocationMapper : StreamFunction<Pair<UserLocation, Boolean>, UserLocation> {
        override fun apply(t: Pair<UserLocation, Boolean>) = t.first
    }

    private object TripDataMapper : StreamFunction<Pair<UserLocation, Triple<GettAddressData, CategoryMedia, CategorySettings>>, Quadruple<UserLocation, GettAddressData, CategoryMedia, CategorySettings>> {
        override fun apply(it: Pair<UserLocation, Triple<GettAddressData, CategoryMedia, CategorySettings>>) = Quadruple(it.first, it.second.first, it.second.second, it.second.third)
    }

    private object AddressDataFilter : StreamPredicate<Quadruple<UserLocation, GettAddressData, CategoryMedia, CategorySettings>> {
        /**
         * Address states other than Data are dropped, so nothing is drawn until an address has
         * resolved.
         */
        override fun test(it: Quadruple<UserLocation, GettAddressData, CategoryMedia, CategorySettings>) = it.component2() is GettAddressData.Data
    }

    private object GeocodeExtractor : StreamFunction<Quadruple<UserLocation, GettAddressData, CategoryMedia, CategorySettings>, Quadruple<UserLocation, Geocode, CategoryMedia, CategorySettings>> {
        /**
         * The cast depends on AddressDataFilter running earlier in the chain. Placing this mapper
         * before that filter would throw ClassCastException on non-Data states.
         */
        override fun apply(it: Quadruple<UserLocation, GettAddressData, CategoryMedia, CategorySettings>) = Quadruple(
            it.component1(),
            (it.component2() as GettAddressData.Data).address().geocode(),
            it.component3(),
            it.component4()
        )
    }
}
