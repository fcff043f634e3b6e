/*
 * Connects a map state holder and an event hub in both directions. Gesture callbacks on the
 * MapViewController are logged and forwarded to mapNotifier, while streams from mapNotifier and
 * locationRepository are subscribed in onPause and pushed into mapState. The lazily built mapState
 * is the one object both paths share. Every subscription goes to addDisposable, which ties its
 * lifetime to the base view model. Nested data classes hold display flags and values, and one of
 * them compares its fields through isSameAs.
 */
package com.veldevia.android.redesign.ui.base

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.composeables.AnimationState
import com.veldevia.android.redesign.ui.customviews.drawersheets.pickupconfirmation.PickupConfirmationMapViewModel
import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import com.veldevia.android.redesign.ui.map.GettMapState
import com.veldevia.android.redesign.ui.map.MapAreaParams
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Date
import unnamed.CombineHelper
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapEvents
import unnamed.MapViewController

abstract class BaseMapViewModel(
    val mapNotifier: MapEvents,
    val locationRepository: LocationRepository,
) : BaseCustomViewModel() {

    /**
     * PublishSubject replays nothing, so each subscriber gets only the items emitted after it
     * subscribes.
     */
    val primarySubject: PublishSubject<Any> = PublishSubject.create<Any>()
    val secondarySubject: PublishSubject<Any> = PublishSubject.create<Any>()
    val tertiarySubject: PublishSubject<Any> = PublishSubject.create<Any>()

    /**
     * Because of lazy, the controller and GettMapState are built once, on first read, and every
     * later callback and subscription reuses that instance.
     */
    val mapState: GettMapState by lazy {
        GettMapState(
            iMapInteraction = object : MapViewController {
                // This callback forwards a map click, not a zoom.
                override fun zoomIn() {
                    Logger.log("mapClicked")
                    mapNotifier.onMapClicked()
                }

                // zoomOut, showMarkers, onCameraMove and applyCameraPosition have empty bodies, so
                // those calls are dropped without logging or forwarding.
                override fun zoomOut() {

                }

                // The log line is always written, but a null center is skipped, so onMapDragEnd
                // only receives real positions.
                override fun animateCenter(center: LatLng?) {
                    Logger.log("mapDragEnd")
                    center?.let {
                        mapNotifier.onMapDragEnd(it)
                    }
                }

                override fun zoomTo(scaleTo: Float) {
                    Logger.log("mapScaleEnd")
                    mapNotifier.onMapScaleEnd(scaleTo)
                }

                override fun setFollowing(
                    isOnUserLocation: Boolean,
                    distance: Double
                ) {
                    mapNotifier.onMapUserLocation(isOnUserLocation, distance)
                }

                // resetZoom reports the start of a scale gesture, which the move stream built in
                // onPause turns into true.
                override fun resetZoom() {
                    Logger.log("mapScaleStart")
                    mapNotifier.onMapScaleStart()
                }

                override fun showMarkers() {

                }

                // Only the pickup confirmation map has a fixed height.
                override fun getZoomLevel(): Int? {
                    // getDimension returns pixels as a float, and toInt truncates it, so 240.75
                    // becomes 240. Every other subclass reaches the null return.
                    when (this@BaseMapViewModel) {
                        is PickupConfirmationMapViewModel -> {
                            return GettApplication.getConfiguredContext().resources.getDimension(
                                R.dimen.pickup_confirmation_map_height
                            ).toInt()
                        }
                    }
                    return null
                }

                override fun startCameraTracking() {
                    Logger.log("mapDoubleClicked")
                    mapNotifier.onMapDoubleClicked()
                }

                // stopCameraTracking reports a drag start, which also feeds the move stream.
                override fun stopCameraTracking() {
                    Logger.log("mapDragStart")
                    mapNotifier.onMapDragStart()
                }

                override fun onCameraMove() {

                }

                override fun onMarkerClicked(markerClickedParams: MarkerState) {
                    Logger.log("onMarkerClicked")
                    mapNotifier.onMapMarkerClicked(markerClickedParams)
                }

                // Like animateCenter, this forwards only a non-null center, here as a drag-start
                // cancel.
                override fun moveTo(center: LatLng?) {
                    Logger.log("mapDragStartCancel")
                    center?.let {
                        mapNotifier.onMapDragStartCancel(it)
                    }
                }

                // The enable flag is passed on unchanged as the map-ready value.
                override fun setMyLocationEnabled(value: Boolean) {
                    Logger.log("onMapReady value - $value")
                    mapNotifier.onMapReady(value)
                }

                override fun applyCameraPosition(cameraPosition: CameraPosition?) {

                }

            })
    }

    /**
     * Each read builds a new lambda, and the event fires only when that lambda is invoked, not
     * when the property is read.
     */
    val recenterAction: () -> Unit
        get() = { mapNotifier.onMapLocateClicked() }

    val zoomAction: () -> Unit
        get() = { mapNotifier.onMapRouteButtonClicked() }

    /**
     * Each call registers a fresh set of subscriptions, all kept alive through addDisposable.
     */
    override fun onPause() {
        super.onPause()

        Logger.log("onCreate")

        // The clear payload is ignored, and any emission clears the map.
        mapNotifier.getClear().subscribe { _ ->
            Logger.log("clearMap from mapNotifier")
            mapState.onClearMap()
        }.let(::addDisposable)

        mapNotifier.getCenterTooltip().subscribe {
            Logger.log("centerMapTooltip")
            mapState.onCenterMapTooltip(it)
        }.let(::addDisposable)

        // Each item is a pair: the second value gates it and the first value is forwarded. For
        // example, (loc, false) is dropped and (loc, true) passes loc to onLiveLocation.
        CombineHelper.combine(
            locationRepository.location,
            mapNotifier.getMapReady()
        ).filter {
            it.second
        }.map {
            it.first
        }.subscribe {
            mapState.onLiveLocation(it)
        }.let(::addDisposable)

        // PermissionDisabled, ResolutionDisabled and ProviderDisabled all show the same disabled state. Any
        // other status is ignored here and does not hide that state.
        locationRepository.permissionStatus
            .filter {
                it is LocationRepository.UiStateItem.PermissionDisabled ||
                    it is LocationRepository.UiStateItem.ResolutionDisabled ||
                    it is LocationRepository.UiStateItem.ProviderDisabled
            }
            .subscribe { mapState.onDisableMyLocation() }.let(::addDisposable)

        mapNotifier.getDraw().subscribe { draw ->
            Logger.log("drawOnMap $draw")
            mapState.onDrawOnMap(draw)
        }.let(::addDisposable)

        mapNotifier.getMoveCamera().subscribe {
            mapState.onCameraUpdate(it)
        }.let(::addDisposable)

        mapNotifier.getPadding().subscribe {
            Logger.log("mapPadding $it")
            mapState.onMoveCameraParams(it)
        }.let(::addDisposable)

        mapNotifier.getFeatures().subscribe { feature ->
            Logger.log("lookingForTaxiState $feature")

            // Only GameAccess changes mapState. Any other feature is logged and then falls through
            // the when with no effect.
            when (feature) {
                is MapEvents.MapFeature.GameAccess -> {
                    mapState.onGameAccessStateChanged(feature.state)
                }
            }
        }.let(::addDisposable)

        mapNotifier.getCenter().subscribe {
            mapState.updateCenter(it)
        }.let(::addDisposable)

        mapNotifier.getDynamicMarkers().subscribe { markers ->
            mapState.onUpdateDynamicMarkers(markers)
        }.let(::addDisposable)

        // true while the map is being dragged or scaled, false once it settles
        val inMoveStream = Observable.merge(
            mapNotifier.getDragStart().map { true },
            mapNotifier.getDragEvents().map { false },
            mapNotifier.getScaleStart().map { true },
            mapNotifier.getScaleEnd().map { false }
        ).startWithItem(false)

        // Each value, including the initial false, is handed to onMapOnMoveScaleOrDrag.
        inMoveStream.shareInScope()
            .subscribe { inMove ->
                mapNotifier.onMapOnMoveScaleOrDrag(inMove)
            }.let(::addDisposable)
    }

    data class LocateButtonVisibility(
        val show: Boolean,
        val isAnimation: Boolean,
    )

    data class DudeIsVisibleParams(
        val show: Boolean,
        val dudeCircleAnimationParams: AnimationState = AnimationState.Idle,
    )

    data class LocateAndRouteButtonParams(
        val show: Boolean,
        val isOnLocate: Boolean = true,
        val isOnlyLocate: Boolean = false,
    ) {
        /**
         * This compares the same three fields that data-class equality uses, so it agrees with ==
         * for this class.
         */
        fun isSameAs(otherLocateAndRouteButtonParams: LocateAndRouteButtonParams) =
            show == otherLocateAndRouteButtonParams.show &&
                isOnLocate == otherLocateAndRouteButtonParams.isOnLocate &&
                isOnlyLocate == otherLocateAndRouteButtonParams.isOnlyLocate
    }

    /**
     * Only useMiles and distance are required. The other four fields may be null.
     */
    data class TimeDistanceEta(
        val useMiles: Boolean,
        val distance: Int,
        val timeInSec: Long?,
        val shouldShowEtaToPickup: Boolean?,
        val scheduledTime: Date?,
        val timeZoneId: String?,
    )
}
