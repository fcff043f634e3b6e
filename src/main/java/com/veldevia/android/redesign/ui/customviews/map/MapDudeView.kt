package com.veldevia.android.redesign.ui.customviews.map

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.composeables.AnimationMode
import com.veldevia.android.redesign.ui.composeables.AnimationState
import com.veldevia.android.redesign.ui.composeables.AnimationState2
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.LocateStates
import com.veldevia.android.redesign.ui.gett.customviews.LookingForTaxiView
import com.veldevia.android.redesign.ui.map.GettMapComposeScreen
import com.veldevia.android.redesign.ui.map.GettMapState
import com.veldevia.android.redesign.ui.map.RideFlowMapState
import unnamed.CardItem
import unnamed.MapController
import unnamed.MapEvents
import unnamed.MapPadding
import unnamed.MapSettings
import unnamed.MapUpdate

/**
 * The map view of a BaseMapFragment (layout base_map_fragment, id map): shows the map of the
 * fragment's view model (the Compose map GettMapComposeScreen over the view model's GettMapState:
 * the Google map, the dude pin, the ETA box, the ride indicators and the locate button) and applies
 * the fragment's requests to that state. getMap() is the map itself (MapController).
 */
class MapDudeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * False for a map that shows no ride flow (the pickup confirmation map): its ride-flow map
     * area stays hidden, so the ride-flow actions do not reach it. Set before onCreate.
     */
    var useRideFlowVisibleMapAreaView: Boolean = true

    private var mapState: GettMapState? = null
    private var mapController: MapController? = null
    private var composeView: ComposeView? = null
    private var recenterAction: () -> Unit = {}
    private var routeAction: () -> Unit = {}

    /** The ride the host last reported (rideUpdate); null before the first one. */
    var ride: Ride? = null
        private set

    fun getMap(): MapController? = mapController

    /**
     * Builds the map over [viewModel]'s map state. The Compose map runs the Google map with the
     * lifecycle of the view's lifecycle owner (the fragment's view) and keeps its saved state
     * itself, so [savedInstanceState] needs no handing on here.
     */
    fun onCreate(savedInstanceState: Bundle?, context: Context?, viewModel: BaseMapViewModel) {
        val state = viewModel.mapState
        mapState = state
        mapController = MapController(state)
        recenterAction = viewModel.recenterAction
        routeAction = viewModel.zoomAction
        if (!useRideFlowVisibleMapAreaView) {
            state.rideFlowMapAreaParams.value = RideFlowMapState.Hidden
        }
        composeView?.let { removeView(it) }
        val view = ComposeView(context ?: getContext())
        view.setContent {
            ConnectLifeCycle(viewModel)
            GettMapComposeScreen(uiState = state, isEta = state.etaBoxState.isVisible.value)
        }
        addView(view, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        composeView = view
    }

    /** [importance] is one of the View.IMPORTANT_FOR_ACCESSIBILITY_* values. */
    fun setVisibleMapAreaViewAccessibilityImportance(importance: Int) {
        composeView?.importantForAccessibility = importance
    }

    /** A fixed height in pixels; null keeps the layout's height. */
    fun setCustomHeight(height: Int?) {
        if (height == null) return
        val params = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        params.height = height
        layoutParams = params
    }

    fun setMapConfig(settings: MapSettings?) {
        settings?.let { mapState?.onUpdateMapSettings(it) }
    }

    /** [visibility] is View.VISIBLE or View.GONE; [animation] is the dude circle's animation. */
    fun setDudeVisibility(visibility: Int, animation: AnimationState) {
        val dude = mapState?.dudeState ?: return
        dude.isVisible.value = visibility == View.VISIBLE
        dude.dudeCircleAnimationParams.value = animation
    }

    fun setLocateButtonVisible(visible: Boolean) {
        mapState?.locateButtonState?.locateStates?.value = LocateStates.Locate(visible, recenterAction)
    }

    fun setRouteButtonVisible(visible: Boolean) {
        mapState?.locateButtonState?.locateStates?.value = LocateStates.Route(visible, routeAction)
    }

    /** One button that locates while [locateVisible] and shows the route while [routeVisible]. */
    fun setLocateAndRouteButtonsVisible(locateVisible: Boolean, routeVisible: Boolean) {
        mapState?.locateButtonState?.locateStates?.value = LocateStates.LocateAndRoute(
            visible = locateVisible || routeVisible,
            stateIsLocate = !routeVisible,
            locateCallback = recenterAction,
            routeCallback = routeAction,
        )
    }

    /** While the map is inactive the dude stands still (no direction animation). */
    fun setMapDudeState(active: Boolean) {
        if (!active) mapState?.dudeState?.dudeDirectionAnimationParams?.value = AnimationState2.NoAnimation
    }

    /** The dude lifts (opens) while it animates and drops (closes) when it stops. */
    fun startDudeAnimation() {
        mapState?.dudeState?.dudeDirectionAnimationParams?.value = AnimationState2.Animation(AnimationMode.Open)
    }

    fun stopDudeAnimation() {
        mapState?.dudeState?.dudeDirectionAnimationParams?.value = AnimationState2.Animation(AnimationMode.Closed)
    }

    fun moveCamera(update: CameraUpdate2) {
        mapState?.onCameraUpdate(update)
    }

    /** Stores the padding and sends it to the map. */
    fun setMapPadding(padding: MapPadding) {
        val state = mapState ?: return
        state.onMoveCameraParams(padding)
        state.refresh()
    }

    fun applyMapFeatures(features: MapUpdate.MapFeatures.MapFeaturesSet) {
        when (val feature = features.feature) {
            is MapEvents.MapFeature.GameAccess -> mapState?.onGameAccessStateChanged(feature.state)
        }
    }

    fun updateFutureIndication(indicator: CardItem) {
        mapState?.futureOrderIndicator?.value = indicator
    }

    fun updateActiveRideIndication(indicator: CardItem) {
        mapState?.activeRideIndicator?.value = indicator
    }

    fun resetRideIndication() {
        mapState?.futureOrderIndicator?.value = CardItem()
        mapState?.activeRideIndicator?.value = CardItem()
    }

    fun updateRide(ride: Ride?) {
        this.ride = ride
    }

    /** Sends the stored padding to the map again. */
    fun refreshMap() {
        mapState?.refresh()
    }

    fun addOverlayItem(item: MapOverlayCommand) {
        mapState?.onDrawOnMap(item)
    }

    /** The looking-for-taxi zoom animation has finished. */
    fun onZoomFinished() {
        mapState?.onLookingForTaxiFinish()
    }

    fun onLookingForTaxiUiModeChanged(mode: LookingForTaxiView.Mode) {
        mapState?.onLookingForTaxiMode(mode)
    }

    /** The map and its composition are released; getMap() is null until the next onCreate. */
    fun onDestroy() {
        composeView?.disposeComposition()
        composeView?.let { removeView(it) }
        composeView = null
        mapController = null
        mapState = null
    }

    // The Compose map follows the lifecycle of the view's lifecycle owner (start, resume, pause,
    // stop, low memory) and saves its map state itself, so the fragment's forwards below find
    // nothing more to do.
    fun onStart() = Unit

    fun onResume() = Unit

    fun onPause() = Unit

    fun onStop() = Unit

    fun onLowMemory() = Unit

    fun onSaveInstanceState(outState: Bundle) = Unit
}
