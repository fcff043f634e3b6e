/*
 * Drives the route-editing map. Each time the screen resumes, it resets the map controls and turns
 * the edited stop list into a drawn route, stop markers, camera fits and locate-button state. The
 * stop list has repeats removed and is paired with the latest arrival time and destination-loading
 * flag, then shared as one stream. From it a route is built, calculated and throttled for two or
 * more stops or built locally for zero or one, and markers are derived. The draw step clears the
 * map, fits the camera and then draws the polyline and markers, while gestures and route clicks
 * feed the locate button and camera.
 */
package com.veldevia.android.redesign.ui.route.map

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.composeables.AnimationState
import com.veldevia.android.redesign.ui.composeables.LocateStates
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import com.veldevia.android.redesign.ui.route.getRouteBitmapByIndex
import com.google.android.gms.maps.GoogleMap
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import java.util.concurrent.TimeUnit
import unnamed.CombineHelper
import unnamed.EditRouteGeocode
import unnamed.EditRouteScreenNavigator
import unnamed.GettFlow
import unnamed.Logger
import unnamed.MapEvents
import unnamed.MapHelper
import unnamed.MapMarkerItem
import unnamed.MapPadding
import unnamed.MapSettings
import unnamed.MediaItem
import unnamed.OrderConfirmationViewModel
import unnamed.RouteBuilder2
import unnamed.RoutePricingUseCase
import unnamed.LocationRepository
import unnamed.TooltipModel

/**
 * Reads stops and sheet height from the navigator and route timing and loading state from the
 * flow's route manager. It sends padding, camera and drawing commands through the map notifier,
 * which it also passes to the base class.
 */
class EditRouteMapViewModel(
    locationRepository: LocationRepository,
    private val editRouteScreenNavigator: EditRouteScreenNavigator,
    mapNotifier: MapEvents,
    private val gettFlow: GettFlow,
    private val directionsInteractor: RoutePricingUseCase
) : BaseMapViewModel(mapNotifier, locationRepository) {

    /**
     * Source of the map settings and order media streams used below, taken once from the flow at
     * construction.
     */
    private val orderConfirmationViewModel: OrderConfirmationViewModel =
        gettFlow.actionProcessor

    /**
     * All streams are wired here, so map output starts only after resume, and each subscription is
     * handed to addDisposable.
     */
    override fun onResume() {
        super.onResume()
        Logger.log("onCreate")
        // The map state: clickable -> map gestures allowed, tracking -> the location dot on.
        mapState.onAllowMapGestures(true)
        mapState.onEnableMyLocationDot(LocationTrackingMode.Enable())
        mapState.getCompassButtonState().getIsCompassSnappedToNorth().value = false
        mapState.getCompassButtonState().getRotateIconAnimationState().value =
            AnimationState.Idle

        // Starts inactive; a map drag, center, double tap or scale turns it active (LocateStates.Route's
        // visible flag: active = shown).
        mapState.locateButtonState.locateStates.value =
            LocateStates.Route(false)
        //disposables
        addDisposable(
            editRouteScreenNavigator
                .getBottomSheetHeight()
                .distinctUntilChanged()
                .subscribe {
                    // Bottom padding follows the sheet height without animation, and
                    // distinctUntilChanged above stops equal heights from resending the same
                    // padding.
                    mapNotifier.onMapPadding(MapPadding(topMargin = 0, bottomMargin = it, isAnimated = false))
                }
        )

        val orderConfirmationState = gettFlow.orderRouteManager().destinationOrderState()
        val routes = editRouteScreenNavigator.editedRouteList()
        // Equal consecutive lists are dropped, so re-emitting an unchanged route neither rebuilds
        // nor redraws it.
        val routesWhenDataUpdated: Observable<List<EditRouteGeocode>> = routes.distinctUntilChanged()

        val mapSettings = orderConfirmationViewModel.observeSettings()
        val travelTime = gettFlow.orderRouteManager().getTaxiArriveSeconds()
        // True while a new destination order state is loading; it is passed to the route builder
        // with the stops.
        val isNewDestinationLoading = orderConfirmationState.map { it.isLoading() }

        // Because of withLatestFrom, no route work starts until both travel time and the loading
        // flag have emitted once. A change to either one alone triggers nothing; only a new stop
        // list does. The result is a Triple of stops, seconds and loading flag, shared by the
        // consumers below.
        val temp = routesWhenDataUpdated
            .withLatestFrom(
                travelTime,
                isNewDestinationLoading
            )
            .shareInScope()

        // switchMap drops the previous calculation when a newer stop list arrives, so a slow
        // result for an old list cannot overwrite a newer one.
        val multiPointRouteBuilder = temp.switchMap {
            directionsInteractor.buildMultiPointRoute(it.first, it.second, it.third)
        }
        // throttleLast passes only the most recent route in each 300 ms window. For example, three
        // results 50 ms apart come out as just the third, at the end of the window.
        val routesWhenRouteCalculated = multiPointRouteBuilder
            .shareInScope()
            .throttleLast(300, TimeUnit.MILLISECONDS)
            .shareInScope()


        // Chooses the route source by stop count. With two or more stops it forwards the throttled
        // calculated stream rather than building from this Triple. switchMap discards the previous
        // choice whenever the list changes.
        val measuredRouteStream = temp
            .switchMap {
                when {
                    // No stops gives an empty route whose full route is empty, so the route-click
                    // handler below filters it out.
                    it.first.isEmpty() -> {
                        Observable.just(RouteBuilder2.buildRoute(emptyList()))
                    }

                    // A single stop is built locally from its one point, tagged with position 0,
                    // without going through the pricing use case.
                    it.first.size == 1 -> {
                        Observable.just(
                            RouteBuilder2
                                .buildRoute(
                                    it.first.map { it.gettAddress.geocode.latLng },
                                    EditRouteGeocode(gettAddress = it.first[0].gettAddress, positionOnRoute = 0),
                                    null
                                )
                        )
                    }

                    else -> routesWhenRouteCalculated
                }
            }
            .shareInScope()

        // Markers are recomputed when either the stops or the measured route changes, using the
        // latest order media. Nothing comes out until the media stream has emitted.
        val mapMarkers = CombineHelper.combineLatest(temp, measuredRouteStream)
            .withLatestFrom(orderConfirmationViewModel.observeOrderMedia())
            .map { it.first.first to it.second }
            .map {
                getRouteMarkers(it.first.first, it.second)
            }

        val changeFabButtonState =
            Observable
                .merge(
                    mapNotifier.getDragStart(),
                    mapNotifier.getCenter(),
                    mapNotifier.getDoubleClicked(),
                    mapNotifier.getScaleStart(),
                )
                .map {
                    // Any drag start, center, double tap or scale start marks the locate button
                    // active and carries zoomAction.
                    LocateStates.Route(
                        true,
                        zoomAction
                    )
                }
                .subscribe {
                    mapState.locateButtonState.locateStates.value = it
                }

        addDisposable(changeFabButtonState)

        //route listen
        val fabZoomRoute = mapNotifier.getRouteClicked()
            .throttleOnClick()
            .withLatestFrom(measuredRouteStream)
            .map { it.second.getFullRoute() }
            .filter { it.isNotEmpty() }
            .subscribe {
                // Fits the camera to every point of the current route with padding 45, after the
                // click throttling above.
                mapNotifier.onMapMoveCamera(CameraUpdate2.Bound(it, 45))
            }

        addDisposable(fabZoomRoute)

        //draw route
        val subscription = measuredRouteStream
            .withLatestFrom(mapMarkers)
            .doOnNext {
                // Runs before each draw; the map is cleared so the previous polyline and markers
                // do not stay under the new ones. Because of withLatestFrom, route emissions are
                // dropped until mapMarkers has emitted.
                Logger.log("routeLatLngList render ui ${it.second}")
                mapNotifier.onMapClear()
            }
            .subscribe { (routeBuilder, markers) ->
                editRouteScreenNavigator.setRouteDrawn(true)
                // The loading placeholder of this tree's map state (GettMapCompose's loading image).
                mapState.showMapPlaceHolder.value =
                    false

                // Cancel is routed to onFinish, so an interrupted camera fit still ends with the
                // route drawn.
                val cancelCallback: GoogleMap.CancelableCallback =
                    object : GoogleMap.CancelableCallback {
                        override fun onCancel() {
                            onFinish()
                        }

                        // Polyline and markers are drawn once the camera fit ends, whether it
                        // finishes or is cancelled.
                        override fun onFinish() {
                            // Builds an animated polyline from the route's point list. It is sent
                            // together with this draw's markers and their clearMapBefore flag.
                            val routePolyline = MapHelper.createAnimatedPolyline(
                                routeBuilder.getRouteList(),
                                null,
                                null
                            )

                            routePolyline.setWithPolylineAnimation(true)
                            val markersList = markers.markerHolders
                            val clearMapBefore = markers.clearMapBefore
                            mapNotifier.onMapDraw(
                                MapOverlayCommand.PolylineWithMarkers(
                                    routePolyline,
                                    markersList,
                                    clearMapBefore
                                )
                            )
                        }
                    }

                // The camera fit to the full route, with padding 45, starts before anything is
                // drawn; drawing happens in its callback.
                mapNotifier.onMapMoveCamera(
                    CameraUpdate2.Bound(
                        routeBuilder.getFullRoute(),
                        45,
                        callback = cancelCallback
                    )
                )
            }

        addDisposable(subscription)

        addDisposable(
            mapSettings.subscribe {
                // Only the pickup color from the observed settings reaches the map state.
                mapState.onUpdateMapSettings(
                    MapSettings(
                        pickUpLocationColor = it.pickup.color
                    )
                )
            }
        )
    }

    /**
     * Builds one marker per stop in route order: a pickup tooltip first, the dropoff icon last and
     * bitmap markers between. For three stops, index 0 is the pickup, index 1 gets the bitmap for
     * 1 and index 2 gets the dropoff icon.
     */
    private fun getRouteMarkers(
        route: List<EditRouteGeocode>,
        categoryMedia: MediaItem
    ) = run {
        Logger.log("getRouteMarkers")
        val markersStops: MutableList<MapMarkerItem> = ArrayList()
        // Branches are tried in order, so with a single stop index 0 is also lastIndex and only
        // the pickup tooltip is made. An empty route yields an empty list.
        route.forEachIndexed { index, editRouteGeocode ->
            when (index) {
                (0) -> {
                    //pick up
                    val suggest = editRouteGeocode.gettAddress.suggestedItemsSelection?.let {
                        // The label comes from the first suggested item. A null or empty selection
                        // falls back to a blank PIN_LOCATION suggestion with the same media.
                        if (it.isNotEmpty())
                            TooltipModel.createSuggestedLabel(it[0], categoryMedia)
                        else
                            TooltipModel.createSuggestedLabel(
                                SuggestedItemDetails(
                                    "",
                                    "",
                                    Geocode(),
                                    SuggestedItemDetails.SuggestedItemType.PIN_LOCATION
                                ),
                                categoryMedia
                            )
                    } ?: TooltipModel.createSuggestedLabel(
                        SuggestedItemDetails(
                            "",
                            "",
                            Geocode(),
                            SuggestedItemDetails.SuggestedItemType.PIN_LOCATION
                        ),
                        categoryMedia
                    )

                    // This tree's label pin: the label's own pin icon (nothing here draws a pin's
                    // label text).
                    MapHelper.createTooltipMarker(
                        editRouteGeocode.gettAddress.geocode.userGpsLatLng,
                        suggest.labelMarkerRes,
                        null,
                        isSelected = false
                    ).let { markersStops.add(it) }
                }

                (route.lastIndex) -> {
                    // The last stop uses the fixed dropoff drawable at its user GPS position.
                    MapHelper.createMarker(
                        editRouteGeocode.gettAddress.geocode.userGpsLatLng,
                        com.veldevia.gettdesign.R.drawable.ic_map_markers_dropoff
                    ).let {
                        markersStops.add(it)
                    }
                }

                else -> {
                    // Each intermediate stop gets the bitmap chosen by its index in the route,
                    // with infoShown set on the marker.
                    MapHelper.createBitmapMarker(
                        editRouteGeocode.gettAddress.geocode.userGpsLatLng,
                        getRouteBitmapByIndex(GettApplication.getContext(), index),
                        null
                    ).apply {
                        infoShown = true
                    }.let {
                        markersStops.add(it)
                    }
                }
            }
        }
        // Last expression of run, so this DrawMarkers with its flag set to false is the function's
        // return value.
        MapOverlayCommand.DrawMarkers(markersStops, false)
    }


}
