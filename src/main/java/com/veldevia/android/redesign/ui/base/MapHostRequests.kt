/*
 * Keeps one MapHostRequests for each map view model and exposes its fields on that view model
 * through extension members. Its MutableLiveData fields carry the view model's requests to a View
 * map host. The companion's weak map creates the holder the first time hostRequests is read for a
 * view model and returns that same holder on every later read. So the view model's writes and the
 * host's observers meet in one object. The extensions give the host read-only LiveData, while
 * writes go through hostRequests, where the fields stay mutable.
 */
package com.veldevia.android.redesign.ui.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import com.veldevia.android.redesign.ui.gett.customviews.LookingForTaxiView
import com.veldevia.android.redesign.ui.gett.map.GettMapViewModel
import com.veldevia.android.redesign.ui.map.MapAction
import java.util.Collections
import java.util.WeakHashMap
import unnamed.CardItem
import unnamed.MapPadding
import unnamed.MapSettings
import unnamed.MapUpdate
import unnamed.TooltipModel

/**
 * The requests a map view model makes of a View map host (BaseMapFragment observes them and applies
 * them to its MapDudeView), one set per view model.
 *
 * The view models of this tree send their map requests straight to their map state
 * (BaseMapViewModel.mapState, which the Compose map in MapDudeView draws); these stay empty until
 * a view model posts to them.
 */
class MapHostRequests {
    /** The map settings the host applies when it creates its map; null: the map's defaults. */
    var mapConfig: MapSettings? = null

    /**
     * Each field holds only its latest value. A host that starts observing later gets that value
     * at once, and any earlier values are gone.
     */
    val dudeIsVisible = MutableLiveData<BaseMapViewModel.DudeIsVisibleParams>()
    val routeButtonIsVisible = MutableLiveData<Boolean>()
    val locateAndRouteButtonIsVisible = MutableLiveData<BaseMapViewModel.LocateAndRouteButtonParams>()
    val locateButtonIsVisible = MutableLiveData<BaseMapViewModel.LocateButtonVisibility>()
    val allowMapGestures = MutableLiveData<Boolean>()
    val allowMapScale = MutableLiveData<Boolean>()
    /**
     * Unit-typed fields carry no data: setting the value is the request itself. Each setValue
     * reaches active observers, even when the value is Unit again.
     */
    val clearMap = MutableLiveData<Unit>()
    val mapTooltip = MutableLiveData<TooltipModel>()
    val mapCommand = MutableLiveData<MapAction>()
    val mapAccessible = MutableLiveData<Boolean>()
    val userLocation = MutableLiveData<UserLocation>()
    val mapDudeState = MutableLiveData<Boolean>()
    val resetMapTracking = MutableLiveData<Unit>()
    val drawOnMap = MutableLiveData<MapUpdate.DrawCommand>()
    val updateDynamicMarkers = MutableLiveData<MapUpdate.MarkerUpdate>()
    val moveCamera = MutableLiveData<CameraUpdate2>()
    val mapPadding = MutableLiveData<MapPadding>()
    val mapFeatures = MutableLiveData<MapUpdate.MapFeatures>()
    val focusLocation = MutableLiveData<LatLng>()
    val dudeAnimation = MutableLiveData<Boolean>()
    val mapDrawerPaddingAnimating = MutableLiveData<Boolean>()
    val futureOrderIndication = MutableLiveData<CardItem>()
    val activeRideIndication = MutableLiveData<CardItem>()
    val rideIndicationReset = MutableLiveData<Unit>()
    val rideUpdate = MutableLiveData<Ride>()
    val mapSettings = MutableLiveData<MapSettings>()
    val refreshMapEvent = MutableLiveData<Unit>()
    /**
     * The overlay command the host applies is whatever this holds when the host observes it. A
     * later post replaces it rather than queueing behind it.
     */
    val overlayItem = MutableLiveData<MapOverlayCommand>()

    /** The home map's looking-for-taxi requests (GettMapFragment). */
    val finishZoomAnimation = MutableLiveData<Unit>()
    val lookingForTaxiUiMode = MutableLiveData<LookingForTaxiView.Mode>()

    companion object {
        // Keyed weakly, so a holder lives only while its view model is strongly reachable
        // elsewhere. The holder keeps no reference back to its view model. The synchronized
        // wrapper makes each get and put a synchronized call on the map.
        private val requests: MutableMap<BaseMapViewModel, MapHostRequests> =
            Collections.synchronizedMap(WeakHashMap())

        @JvmStatic
        fun of(viewModel: BaseMapViewModel): MapHostRequests =
            requests.getOrPut(viewModel) { MapHostRequests() }
    }
}

/**
 * Every extension below goes through this lookup, so the first read of any of them for a view
 * model is what creates its holder.
 */
val BaseMapViewModel.hostRequests: MapHostRequests get() = MapHostRequests.of(this)

/**
 * A plain field, not LiveData, so nothing is notified when it changes. A reader sees whatever it
 * holds at the moment of reading.
 */
var BaseMapViewModel.mapConfig: MapSettings?
    get() = hostRequests.mapConfig
    set(value) {
        hostRequests.mapConfig = value
    }

/**
 * Typed as LiveData so code outside this file can observe but not set. The MutableLiveData behind
 * it is the same object on every read for the same view model.
 */
val BaseMapViewModel.dudeIsVisible: LiveData<BaseMapViewModel.DudeIsVisibleParams> get() = hostRequests.dudeIsVisible
val BaseMapViewModel.routeButtonIsVisible: LiveData<Boolean> get() = hostRequests.routeButtonIsVisible
val BaseMapViewModel.locateAndRouteButtonIsVisible: LiveData<BaseMapViewModel.LocateAndRouteButtonParams>
    get() = hostRequests.locateAndRouteButtonIsVisible
val BaseMapViewModel.locateButtonIsVisible: LiveData<BaseMapViewModel.LocateButtonVisibility>
    get() = hostRequests.locateButtonIsVisible
val BaseMapViewModel.allowMapGestures: LiveData<Boolean> get() = hostRequests.allowMapGestures
val BaseMapViewModel.allowMapScale: LiveData<Boolean> get() = hostRequests.allowMapScale
/**
 * Observing this only delivers clear requests; the clearing itself is done by the host that
 * observes it.
 */
val BaseMapViewModel.clearMap: LiveData<Unit> get() = hostRequests.clearMap
val BaseMapViewModel.mapTooltip: LiveData<TooltipModel> get() = hostRequests.mapTooltip
val BaseMapViewModel.mapCommand: LiveData<MapAction> get() = hostRequests.mapCommand
val BaseMapViewModel.mapAccessible: LiveData<Boolean> get() = hostRequests.mapAccessible
val BaseMapViewModel.userLocation: LiveData<UserLocation> get() = hostRequests.userLocation
val BaseMapViewModel.mapDudeState: LiveData<Boolean> get() = hostRequests.mapDudeState
val BaseMapViewModel.resetMapTracking: LiveData<Unit> get() = hostRequests.resetMapTracking
val BaseMapViewModel.drawOnMap: LiveData<MapUpdate.DrawCommand> get() = hostRequests.drawOnMap
val BaseMapViewModel.updateDynamicMarkers: LiveData<MapUpdate.MarkerUpdate> get() = hostRequests.updateDynamicMarkers
val BaseMapViewModel.moveCamera: LiveData<CameraUpdate2> get() = hostRequests.moveCamera
val BaseMapViewModel.mapPadding: LiveData<MapPadding> get() = hostRequests.mapPadding
val BaseMapViewModel.mapFeatures: LiveData<MapUpdate.MapFeatures> get() = hostRequests.mapFeatures
val BaseMapViewModel.focusLocation: LiveData<LatLng> get() = hostRequests.focusLocation
val BaseMapViewModel.dudeAnimation: LiveData<Boolean> get() = hostRequests.dudeAnimation
val BaseMapViewModel.mapDrawerPaddingAnimating: LiveData<Boolean> get() = hostRequests.mapDrawerPaddingAnimating
val BaseMapViewModel.futureOrderIndication: LiveData<CardItem> get() = hostRequests.futureOrderIndication
val BaseMapViewModel.activeRideIndication: LiveData<CardItem> get() = hostRequests.activeRideIndication
val BaseMapViewModel.rideIndicationReset: LiveData<Unit> get() = hostRequests.rideIndicationReset
/**
 * Carries the whole Ride object as posted; observers get the latest one, not each change in
 * between.
 */
val BaseMapViewModel.rideUpdate: LiveData<Ride> get() = hostRequests.rideUpdate
val BaseMapViewModel.mapSettings: LiveData<MapSettings> get() = hostRequests.mapSettings
val BaseMapViewModel.refreshMapEvent: LiveData<Unit> get() = hostRequests.refreshMapEvent
val BaseMapViewModel.overlayItem: LiveData<MapOverlayCommand> get() = hostRequests.overlayItem

/**
 * A function rather than a property. It reaches the same holder as the BaseMapViewModel
 * extensions, because hostRequests looks the GettMapViewModel up as the BaseMapViewModel it
 * extends.
 */
fun GettMapViewModel.finishZoomAnimationEvent(): LiveData<Unit> = hostRequests.finishZoomAnimation

/**
 * Like finishZoomAnimationEvent, backed by a field of every holder, but exposed only on
 * GettMapViewModel. For other map view models that field stays empty.
 */
fun GettMapViewModel.lookingForTaxiUiMode(): LiveData<LookingForTaxiView.Mode> = hostRequests.lookingForTaxiUiMode
