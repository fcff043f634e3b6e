/*
 * Hosts a map view inside a subclass-supplied layout and keeps it in step with a BaseMapViewModel.
 * onCreateView inflates the layout, finds the MapDudeView by id and sets it up, then registers
 * observers on the view model's LiveData; each emission is forwarded either to the view or to the
 * MapController it exposes. The mapDude field is set in onCreateView and cleared in onDestroyView,
 * so outside that window every forwarding call is a no-op through a safe call. The other lifecycle
 * callbacks mirror the fragment's lifecycle onto the view, always after calling super.
 */
package com.veldevia.android.redesign.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.ui.customviews.drawersheets.pickupconfirmation.PickupConfirmationMapFragment
import com.veldevia.android.redesign.ui.customviews.map.MapDudeView
import unnamed.CardItem
import unnamed.Logger
import unnamed.MapController
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand as MapOverlayItem
import com.veldevia.android.redesign.ui.map.MapAction
import unnamed.MapSettings
import unnamed.TooltipModel as MapTooltipData
import unnamed.MapUpdate

/**
 * T is bounded by BaseMapViewModel so that the view model used in onCreateView exposes all the
 * LiveData fields observed there.
 */
abstract class BaseMapFragment<T : BaseMapViewModel>: BaseFragment<T>() {

    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through a safe call, so
     * an absent view turns each update into a silent no-op.
     */
    var mapDude: MapDudeView? = null

    /**
     * Must be an id inside the layout from getLayoutResId; if findViewById finds nothing, mapDude
     * stays null and no observer reaches a map.
     */
    abstract fun getMapViewId(): Int
    abstract fun getLayoutResId(): Int
    /**
     * Passed as is to setCustomHeight on every view creation; the default null is what subclasses
     * get unless they override it.
     */
    open fun getCustomHeight(): Int? = null

    /**
     * Null both when the view is gone and when the view itself returns no controller, so callers
     * must tolerate either.
     */
    fun getMap(): MapController? = mapDude?.getMap()

    fun getMapDudeView(): MapDudeView? = mapDude

    /**
     * Takes one of the View.IMPORTANT_FOR_ACCESSIBILITY_* constants; the mapAccessible observer
     * below is one caller.
     */
    fun updateMapAccessibilityImportance(importance: Int) {
        getMapDudeView()?.setVisibleMapAreaViewAccessibilityImportance(importance)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.log("onCreateView")

        // The base fragment has no layout of its own (BaseFragment sets none, so Fragment's
        // onCreateView gives null); the view is this fragment's layout.
        super.onCreateView(layoutInflater, container, savedInstanceState)
        // attachToRoot is false because the returned view is attached to the container by the
        // fragment machinery, not here.
        val view = layoutInflater.inflate(getLayoutResId(), container, false)
        // Assigned before any observer is registered, so values delivered once the view lifecycle
        // starts already find the map view.
        mapDude = view.findViewById(getMapViewId())
        // Only PickupConfirmationMapFragment turns the ride-flow visible-area view off; every
        // other subclass gets it.
        getMapDudeView()?.useRideFlowVisibleMapAreaView = this !is PickupConfirmationMapFragment
        // savedInstanceState carries what onSaveInstanceState below wrote into the bundle, so the
        // view can restore its own state.
        getMapDudeView()?.onCreate(savedInstanceState, context, getViewModel())
        mapDude?.setCustomHeight(getCustomHeight())
        mapDude?.setMapConfig(getViewModel().mapConfig)

        // Both branches pass the same animation params; only the visibility differs, VISIBLE for
        // show and GONE otherwise.
        getViewModel().dudeIsVisible.observe(viewLifecycleOwner, Observer<BaseMapViewModel.DudeIsVisibleParams> {
            if (it != null) {
                Logger.log("dudeIsVisible")
                if (it.show) getMapDudeView()?.setDudeVisibility(View.VISIBLE, it.dudeCircleAnimationParams)
                else getMapDudeView()?.setDudeVisibility(View.GONE, it.dudeCircleAnimationParams)
            }
        })

        getViewModel().routeButtonIsVisible.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it != null) {
                Logger.log("routeButtonIsVisible $it")
                getMapDudeView()?.setRouteButtonVisible(it)
            }
        })

        // With isOnlyLocate false: show true and isOnLocate true gives locate visible and route
        // hidden; show true and isOnLocate false gives the reverse; show false hides both.
        getViewModel().locateAndRouteButtonIsVisible.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                Logger.log("locateAndRouteButtonIsVisible $it")
                if (it.isOnlyLocate) getMapDudeView()?.setLocateButtonVisible(it.show)
                else getMapDudeView()?.setLocateAndRouteButtonsVisible(it.show && it.isOnLocate, it.show && !it.isOnLocate)
            }
        })

        // Also drives setLocateButtonVisible, like the isOnlyLocate path above, so whichever of
        // the two emits last decides the button.
        getViewModel().locateButtonIsVisible.observe(viewLifecycleOwner, Observer<BaseMapViewModel.LocateButtonVisibility?> {
            if (it != null) {
                Logger.log("locateButtonIsVisible $it")
                getMapDudeView()?.setLocateButtonVisible(it.show)
            }
        })

        getViewModel().allowMapGestures.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it != null) {
                Logger.log("allowMapGestures")
                getMap()?.setAllowGestures(it)
            }
        })

        getViewModel().allowMapScale.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it != null) {
                Logger.log("allowMapScale")
                getMap()?.setAllowScale(it)
            }
        })

        // The Unit payload carries no data; any non-null emission clears the map.
        getViewModel().clearMap.observe(viewLifecycleOwner, Observer<Unit> {
            if (it != null) {
                Logger.log("clearMap")
                getMap()?.clearMap()
            }
        })

        getViewModel().mapTooltip.observe(viewLifecycleOwner, Observer<MapTooltipData> {
            if (it != null) {
                getMap()?.showTooltip(it)
            }
        })

        getViewModel().mapCommand.observe(viewLifecycleOwner, Observer<MapAction> {
            if (it != null) {
                getMap()?.applyMapCommand(it)
            }
        })

        // false maps to NO_HIDE_DESCENDANTS, which hides the map area and all its children from
        // accessibility services, not just the container.
        getViewModel().mapAccessible.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) {
                updateMapAccessibilityImportance(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            } else {
                updateMapAccessibilityImportance(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
            }
        })

        getViewModel().userLocation.observe(viewLifecycleOwner, Observer<UserLocation> {
            getMap()?.updateUserLocation(it)
        })

        getViewModel().mapDudeState.observe(viewLifecycleOwner, Observer<Boolean> {
            getMapDudeView()?.setMapDudeState(it)
        })

        // The emitted value is ignored; any non-null emission turns tracking off and nothing here
        // turns it back on.
        getViewModel().resetMapTracking.observe(viewLifecycleOwner) {
            if (it != null) {
                getMap()?.setTrackingEnabled(false)
            }
        }

        getViewModel().drawOnMap.observe(viewLifecycleOwner, Observer<MapUpdate.DrawCommand> {
            if (it != null) {
                Logger.log("drawOnMap")
                // Dispatches on the DrawCommand subtype; each branch logs and then calls the
                // matching draw method on the controller.
                when (it) {
                    is MapUpdate.DrawCommand.DrawPolyline -> {
                        Logger.log("drawOnMap Polyline")
                        getMap()?.drawPolyline(it.polyline, it.animated)
                    }

                    is MapUpdate.DrawCommand.DrawPolylines -> {
                        Logger.log("drawOnMap Polylines")
                        // Clearing first makes the new list replace the old polylines; with
                        // clearPrevious false they are added alongside. Each one is drawn without
                        // animation.
                        if (it.clearPrevious) getMap()?.clearPolylines()
                        for (polyline in it.polylines) {
                            getMap()?.drawPolyline(polyline, false)
                        }
                    }

                    is MapUpdate.DrawCommand.DrawMarkers -> {
                        Logger.log("drawOnMap DrawMarkers ${it.replaceExisting}")
                        // true replaces the current markers with this set, false adds these
                        // markers to the ones already drawn.
                        if (it.replaceExisting) {
                            getMap()?.replaceMarkers(it.markers)
                        } else {
                            getMap()?.drawMarkers(it.markers)
                        }
                    }

                    is MapUpdate.DrawCommand.PolylineWithMarkers -> {
                        Logger.log("drawOnMap Polyline With Markers")

                        // The polyline is drawn before the markers, so the marker step does not
                        // depend on the polyline call's outcome.
                        getMap()?.drawPolyline(it.polyline, it.animated)

                        if (it.replaceExisting) {
                            getMap()?.replaceMarkers(it.markers)
                        } else {
                            getMap()?.drawMarkers(it.markers)
                        }
                    }

                    is MapUpdate.DrawCommand.PolylineWithMarkersAlt -> {
                        Logger.log("drawOnMap Polyline With Markers")

                        // Same flow as the branch above but uses drawPolylineAlt for the line.
                        getMap()?.drawPolylineAlt(it.polyline, it.animated)

                        if (it.replaceExisting) {
                            getMap()?.replaceMarkers(it.markers)
                        } else {
                            getMap()?.drawMarkers(it.markers)
                        }
                    }

                    is MapUpdate.DrawCommand.DrawPolygon -> {
                        Logger.log("drawPolygonOnMap Polygon")
                        getMap()?.drawPolygon(it.polygon)
                    }
                }
            }
        })

        getViewModel().updateDynamicMarkers.observe(viewLifecycleOwner, Observer {
            // MarkerReplace and MarkerUpdateItems both log "Update" and differ only in the
            // controller method they call; MarkerClear takes no marker list.
            when (it) {
                is MapUpdate.MarkerUpdate.MarkerReplace -> {
                    Logger.log("updateDynamicMarkers Update")
                    getMap()?.replaceDynamicMarkers(it.markers)
                }

                is MapUpdate.MarkerUpdate.MarkerUpdateItems -> {
                    Logger.log("updateDynamicMarkers Update")
                    getMap()?.updateDynamicMarkers(it.markers)
                }

                is MapUpdate.MarkerUpdate.MarkerClear -> {
                    Logger.log("updateDynamicMarkers Clear")
                    getMap()?.clearDynamicMarkers()
                }
            }
        })

        getViewModel().moveCamera.observe(viewLifecycleOwner, Observer {
            Logger.log("moveCamera moveCameraParams $it")
            getMapDudeView()?.moveCamera(it)
        })

        getViewModel().mapPadding.observe(viewLifecycleOwner, Observer {
            Logger.log("setMapPadding mapPaddingParams $it")
            getMapDudeView()?.setMapPadding(it)
        })

        getViewModel().mapFeatures.observe(viewLifecycleOwner, Observer {
            Logger.log("mapFeatures $it")

            // Only MapFeaturesSet is handled; any other MapFeatures value is logged and then
            // ignored.
            when (it) {
                is MapUpdate.MapFeatures.MapFeaturesSet -> {
                    getMapDudeView()?.applyMapFeatures(it)
                }
            }
        })

        getViewModel().focusLocation.observe(viewLifecycleOwner, Observer {
            getMap()?.moveCameraTo(it)
        })

        getViewModel().dudeAnimation.observe(viewLifecycleOwner, Observer {
            Logger.log("dudeAnimation $it")
            // true starts the animation, false stops it; nothing here tracks whether one is
            // already running.
            if (it) getMapDudeView()?.startDudeAnimation()
            else getMapDudeView()?.stopDudeAnimation()
        })

        getViewModel().mapDrawerPaddingAnimating.observe(viewLifecycleOwner, Observer<Boolean> {
            Logger.log("mapDrawerPaddingAnimating $it")
            // The flag is passed straight through, so tooltip animation stays ignored until a
            // false emission arrives.
            getMap()?.setIgnoreTooltipAnimation(it)
        })

        getViewModel().futureOrderIndication.observe(viewLifecycleOwner, Observer<CardItem> {
            // Reads isVisible.value, which may be null at the moment of logging; the whole item is
            // then handed to the view.
            Logger.log("updateFutureIndication ${it.isVisible.value}")
            getMapDudeView()?.updateFutureIndication(it)
        })

        getViewModel().activeRideIndication.observe(viewLifecycleOwner, Observer<CardItem> {
            Logger.log("updateActiveRideIndication $it")
            getMapDudeView()?.updateActiveRideIndication(it)
        })

        // The emitted value is unused; each emission resets the ride indication.
        getViewModel().rideIndicationReset.observe(viewLifecycleOwner) {
            getMapDudeView()?.resetRideIndication()
        }

        getViewModel().rideUpdate.observe(viewLifecycleOwner, Observer<Ride> {
            getMapDudeView()?.updateRide(it)
        })

        getViewModel().mapSettings.observe(viewLifecycleOwner, Observer<MapSettings> {
            getMap()?.applyMapSettings(it)
        })

        getViewModel().refreshMapEvent.observe(viewLifecycleOwner) {
            getMapDudeView()?.refreshMap()
        }

        getViewModel().overlayItem.observe(viewLifecycleOwner, Observer<MapOverlayItem> {
            getMapDudeView()?.addOverlayItem(it)
        })

        // Returns the inflated root, not the map view, as the fragment's view.
        return view
    }

    override fun onDestroyView() {
        Logger.log("onDestroyView")
        // The view's onDestroy runs after super, and the field is cleared last so later callbacks
        // cannot reach a destroyed view.
        super.onDestroyView()
        getMapDudeView()?.onDestroy()
        mapDude = null
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Each of these callbacks calls super first and then forwards the same event to the map
        // view, keeping its lifecycle in step with the fragment's.
        getMapDudeView()?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        getMapDudeView()?.onPause()
    }

    override fun onResume() {
        super.onResume()
        getMapDudeView()?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Logger.log("onSaveInstanceState")
        super.onSaveInstanceState(outState)
        // The view writes into the same outState bundle that onCreateView later passes to the
        // view's onCreate.
        getMapDudeView()?.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Skipped silently if onStart comes while no view exists, because of the safe call.
        getMapDudeView()?.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Like onStart, forwarded only while the map view exists.
        getMapDudeView()?.onStop()
    }
}
