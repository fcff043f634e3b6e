package com.veldevia.android.redesign.ui.map

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.extentions.pxToDp
import com.veldevia.android.redesign.ui.composeables.AnimationState
import com.veldevia.android.redesign.ui.composeables.DudeState
import com.veldevia.android.redesign.ui.composeables.LocateButtonState
import com.veldevia.android.redesign.ui.composeables.LocateStates
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import com.veldevia.android.redesign.ui.customviews.map.MarkerCommand
import com.veldevia.android.redesign.ui.gett.customviews.LookingForTaxiView
import com.google.android.gms.maps.model.LatLng
import unnamed.CardItem
import unnamed.EtaBoxState
import unnamed.GameOverlayState as GameAccessState
import unnamed.LocatePaddingParams
import unnamed.Logger
import unnamed.MapActions
import unnamed.MapPadding
import unnamed.MapSettings
import unnamed.MapViewController
import unnamed.TooltipModel

/**
 * Compose state holder for the map screen. Only constructor properties count in equals, hashCode
 * and copy. The private states below do not, so a copy starts with no padding, a fresh default
 * MapActions and a fresh compass state.
 */
data class GettMapState(
    val dudeState: DudeState = DudeState(mutableStateOf(false)),
    val visibleMapAreaParams: MutableState<MapAreaParams> = mutableStateOf(MapAreaParams.Hidden),
    val locateButtonState: LocateButtonState = LocateButtonState(mutableStateOf(LocateStates.Locate(false))),
    val futureOrderIndicator: MutableState<CardItem> = mutableStateOf(CardItem()),
    val activeRideIndicator: MutableState<CardItem> = mutableStateOf(CardItem()),
    val safetyToolkitButtonState: MutableState<CardItem> = mutableStateOf(CardItem()),
    val safetyToolkitFtuClicked: MutableState<Boolean> = mutableStateOf(false),
    val etaBoxState: EtaBoxState = EtaBoxState(),
    val rideFlowMapAreaParams: MutableState<RideFlowMapState> = mutableStateOf(RideFlowMapState.Hidden),
    val showMapPlaceHolder: MutableState<Boolean> = mutableStateOf(false),
    val iMapInteraction: MapViewController = createStubInterface(),
    /** The shape of the map's way line (the map preview sets Zigzag). */
    val way: MutableState<SVGS?> = mutableStateOf(null),
) {

    /**
     * Null until the first onMoveCameraParams call.
     */
    private val mapPaddingState: MutableState<MapPadding?> = mutableStateOf(null)
    /**
     * Until setMapActions runs, every forwarder below goes to this default instance.
     */
    private val mapActionsState: MutableState<MapActions> = mutableStateOf(MapActions())

    /**
     * Reading these inside composition subscribes the caller, so a change recomposes it.
     */
    val mapPadding: MapPadding? get() = mapPaddingState.value
    val mapActions: MapActions get() = mapActionsState.value

    /**
     * The map's compass button: whether the map points north, and the rotate animation of its icon
     * (the route edit map resets both when it opens).
     */
    class CompassButtonState(
        private val isCompassSnappedToNorth: MutableState<Boolean> = mutableStateOf(true),
        private val rotateIconAnimationState: MutableState<AnimationState> = mutableStateOf(AnimationState.Idle),
    ) {
        fun getIsCompassSnappedToNorth(): MutableState<Boolean> = isCompassSnappedToNorth
        fun getRotateIconAnimationState(): MutableState<AnimationState> = rotateIconAnimationState
    }

    private val compassButtonState = CompassButtonState()

    fun getCompassButtonState(): CompassButtonState = compassButtonState

    fun onUpdateDynamicMarkers(params: MarkerCommand) {
        Logger.log("onUpdateDynamicMarkers $params")
        mapActions.updateDynamicMarkers(params)
    }

    fun onUpdateMapSettings(settings: MapSettings) {
        Logger.log("onUpdateMapSettings $settings")
        mapActions.updateMapSettings(settings)
    }

    fun setMapActions(actions: MapActions) {
        mapActionsState.value = actions
    }

    /////////////////////////// RideFlow /////////////////////////
    fun onGameAccessStateChanged(gameAccessState: GameAccessState) {
        // Ride-flow actions reach the map only while rideFlowMapAreaParams is Show. While Hidden
        // they are dropped, not queued. The slot holds one action, so a newer one replaces any not
        // yet handled.
        val current = rideFlowMapAreaParams.value
        if (current is RideFlowMapState.Show) {
            current.actions.value = MapAction.GameAccess(gameAccessState)
        }
    }
    fun onAllowMapGestures(allowGestures: Boolean) {
        Logger.log("onAllowMapGestures $allowGestures")
        mapActions.allowMapGestures(allowGestures)
    }

    fun onAllowMapScale(allowScale: Boolean) {
        Logger.log("onAllowMapScale $allowScale")
        mapActions.allowMapScale(allowScale)
    }

    fun onCenterMapTooltip(holder: TooltipModel) {
        Logger.log("onCenterMapTooltip $holder")
        mapActions.centerMapTooltip(holder)
    }

    fun onClearMap() {
        Logger.log("onClearMap")
        mapActions.clearMap(Unit)
    }

    fun onDisableMyLocation() {
        Logger.log("onDisableMyLocation")
        mapActions.disableMyLocation(Unit)
    }

    fun onDrawOnMap(params: MapOverlayCommand) {
        Logger.log("onDrawOnMap $params")
        mapActions.drawOnMap(params)
    }

    fun onEnableMyLocationDot(params: LocationTrackingMode) {
        Logger.log("onEnableMyLocationDot $params")
        mapActions.enableMyLocationDot(params)
    }

    fun onLiveLocation(location: UserLocation) {
        mapActions.liveLocation(location)
    }

    fun onLookingForTaxiFinish() {
        val current = rideFlowMapAreaParams.value
        if (current is RideFlowMapState.Show) {
            // Under Compose's default equality policy, writing the same data object while it is
            // still the value is not a change.
            current.actions.value = MapAction.LookingForTaxiFinishZoomAnimation
        }
    }
    fun onLookingForTaxiMode(mode: LookingForTaxiView.Mode) {
        val current = rideFlowMapAreaParams.value
        if (current is RideFlowMapState.Show) {
            current.actions.value = MapAction.LookingForTaxiUiMode(mode)
        }
    }

    fun onMapManualMarkerClick(latLng: LatLng) {
        Logger.log("onMapManualMarkerClick $latLng")
        mapActions.mapManualMarkerClick(latLng)
    }

    /**
     * Stores the padding for observers and lifts the locate button above it. The camera itself is
     * moved by onCameraUpdate.
     */
    fun onMoveCameraParams(padding: MapPadding) {
        Logger.log("onMoveCameraParams $padding")
        mapPaddingState.value = padding
        locateButtonState.locatePaddingParams.value = LocatePaddingParams(
            bottom = (padding.locateBottom ?: padding.bottom).toFloat().pxToDp(GettApplication.getConfiguredContext())
        )
    }

    fun onCameraUpdate(params: CameraUpdate2) {
        mapActions.moveCameraParams(params)
    }

    /**
     * Moves the map's centre to [center] (animated, at the current zoom); MapEvents.getCenter()
     * feeds it (BaseMapViewModel).
     */
    fun updateCenter(center: LatLng) {
        Logger.log("updateCenter $center")
        mapActions.moveCameraParams(CameraUpdate2.Move(center, true, null))
    }

    /**
     * Sends the stored padding to the map again (once the map is ready, or when the ride-flow
     * layer's looking-for-taxi stage ends). Nothing is sent before the first onMoveCameraParams.
     */
    fun refresh() {
        Logger.log("refresh $mapPadding")
        mapPadding?.let { mapActions.mapPadding(it) }
    }
}
