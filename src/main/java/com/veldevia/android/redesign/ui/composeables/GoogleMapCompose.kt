/*
 * Hosts a GoogleMapView inside Compose and drives its lifecycle by hand. The view is built once
 * per activity and forwards its update and overlay callbacks to the listeners from the latest
 * composition. A lifecycle observer maps each owner event to the view's start, resume, pause, stop
 * and destroy calls. That observer shares a saved-state Bundle and a destroyed flag with the
 * component callbacks and the dispose block, so teardown runs once. Map actions are pushed into
 * the GettMapState after each composition, and padding is applied whenever it changes.
 */
package com.veldevia.android.redesign.ui.composeables

import android.os.Bundle
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.customviews.map.GoogleMapView
import com.veldevia.android.redesign.ui.map.GettMapState
import com.veldevia.gettdesign.theme.GettThemePreview
import com.google.android.gms.maps.Projection
import kotlin.jvm.internal.Ref
import unnamed.AppTheme
import unnamed.MapInternalUpdates
import unnamed.MapMarkerItem
import unnamed.MapOverlayRenderer
import unnamed.MapProviderFactory
import unnamed.TooltipModel

@Composable
fun GoogleMapCompose(
    modifier: Modifier = Modifier,
    iMapInternalUpdates: MapInternalUpdates,
    iMapVisibleMapArea: MapOverlayRenderer,
    state: GettMapState = GettMapState()
) {
    val activity = LocalActivity.current as? BaseActivity<*>

    // Without a hosting BaseActivity (e.g. in previews) only a placeholder is shown
    if (activity == null) {
        Box(
            modifier = Modifier.Companion
                .fillMaxSize()
                .background(AppTheme.colors.backgroundGrouped),
            contentAlignment = Alignment.Companion.Center
        ) {
            Text(
                text = "Google Map Preview",
                color = AppTheme.colors.textSecondary
            )
        }
        return
    }

    val owner = LocalLifecycleOwner.current
    // rememberSaveable keeps this Bundle across recomposition and configuration change.
    // saveMapState writes into it on stop or dispose, and initMapView reads it on create, so saved
    // map state is handed back to the next view.
    val googleMapViewBundle = rememberSaveable { Bundle() }

    // The remembered view is created once and calls through these holders. It therefore always
    // reaches the newest listeners without being rebuilt when the caller passes new objects.
    val internalUpdatesState = rememberUpdatedState(iMapInternalUpdates)
    val visibleMapAreaState = rememberUpdatedState(iMapVisibleMapArea)

    // Keyed on activity only, so a new GettMapState or new listeners do not recreate the view.
    // state.iMapInteraction is captured from the composition that first built it.
    val mapView = remember(activity) {
        GoogleMapView(
            state.iMapInteraction,
            internalUpdates = object : MapInternalUpdates {
                override fun onInternalUpdate(isEnd: Boolean) {
                    internalUpdatesState.value.onInternalUpdate(isEnd)
                }
            },
            visibleMapArea = object : MapOverlayRenderer {
                override fun onTooltipUpdate(
                    isClear: Boolean,
                    tooltipHolder: TooltipModel,
                    projection: Projection?
                ) = visibleMapAreaState.value.onTooltipUpdate(
                    isClear,
                    tooltipHolder,
                    projection
                )

                override fun onMarkerUpdate(
                    isClear: Boolean,
                    markerHolder: MapMarkerItem,
                    projection: Projection
                ) = visibleMapAreaState.value.onMarkerUpdate(
                    isClear,
                    markerHolder,
                    projection
                )

                override fun clear() {
                    visibleMapAreaState.value.clear()
                }

                override fun removeMarker(markerHolder: MapMarkerItem) {
                    visibleMapAreaState.value.removeMarker(markerHolder)
                }
            },
            provider = MapProviderFactory.create(activity)
        )
    }

    // Runs after every successful composition, so the state's map actions point at this view even
    // if a different GettMapState is passed in.
    SideEffect {
        state.setMapActions(mapView.createMapActionsCallbacks(activity))
    }

    DisposableEffect(owner, activity) {
        // Shared by the observer, MapComponentCallbacks and onDispose. Once it is set, later stop,
        // destroy and low-memory handling is skipped, so destroyMap runs at most once per effect.
        val mapDestroyed = Ref.BooleanRef()

        // addObserver replays events up to the owner's current state. A composable that enters
        // while the owner is already resumed still receives ON_CREATE, ON_START and ON_RESUME in
        // order.
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE ->
                    mapView.initMapView(googleMapViewBundle, activity) { }

                Lifecycle.Event.ON_START ->
                    mapView.startMap()

                Lifecycle.Event.ON_RESUME ->
                    mapView.resumeMap()

                Lifecycle.Event.ON_PAUSE ->
                    mapView.pauseMap()

                Lifecycle.Event.ON_STOP -> {
                    if (!mapDestroyed.element) {
                        mapView.saveMapState(googleMapViewBundle)
                        mapView.stopMap()
                    }
                }

                Lifecycle.Event.ON_DESTROY -> {
                    if (!mapDestroyed.element) {
                        // Exceptions from destroyMap are swallowed, and finally still sets the
                        // flag, so onDispose does not retry a failed teardown.
                        try {
                            mapView.destroyMap()
                        } catch (_: Exception) {
                        } finally {
                            mapDestroyed.element = true
                        }
                    }
                }

                else -> {}
            }
        }

        val componentCallbacks = MapComponentCallbacks(mapDestroyed, mapView)

        owner.lifecycle.addObserver(lifecycleObserver)
        activity.registerComponentCallbacks(componentCallbacks)

        // Runs when the composable leaves composition or when owner or activity change. Listeners
        // are removed first so no further event reaches the view being torn down. State is saved
        // only while the owner is at least STARTED, because the ON_STOP branch has already saved
        // it otherwise.
        onDispose {
            owner.lifecycle.removeObserver(lifecycleObserver)
            activity.unregisterComponentCallbacks(componentCallbacks)

            if (!mapDestroyed.element) {
                val currentState = owner.lifecycle.currentState
                if (currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    try {
                        mapView.saveMapState(googleMapViewBundle)
                    } catch (_: Exception) {
                    }
                }
            }

            if (!mapDestroyed.element) {
                try {
                    mapView.destroyMap()
                } catch (_: Exception) {
                } finally {
                    mapDestroyed.element = true
                }
            }
        }
    }

    // The factory hands over the remembered view rather than building one, so the view's lifecycle
    // stays with the effect above.
    AndroidView(factory = { mapView }, modifier = modifier)

    val mapPadding = state.mapPadding
    // Relaunches whenever the padding value changes and pushes the current padding to the map
    // actions. A null padding is skipped.
    LaunchedEffect(mapPadding) {
        state.mapPadding?.let { state.mapActions.mapPadding(it) }
    }
}

@Preview
@Composable
private fun PreviewGoogleMapCompose() {
    GettThemePreview {
        GoogleMapCompose(
            iMapInternalUpdates = createStubInternalUpdatesInterface(),
            iMapVisibleMapArea = createStubVisibleAreaInterface()
        )
    }
}

/**
 * A listener that ignores every update, used by the preview above.
 */
internal fun createStubInternalUpdatesInterface() = object : MapInternalUpdates {
    override fun onInternalUpdate(isEnd: Boolean) = Unit
}

/**
 * Overlay renderer whose four methods all do nothing, paired with the stub above.
 */
internal fun createStubVisibleAreaInterface() = object : MapOverlayRenderer {
    override fun onTooltipUpdate(
        isClear: Boolean,
        tooltipHolder: TooltipModel,
        projection: Projection?
    ) = Unit

    override fun onMarkerUpdate(
        isClear: Boolean,
        markerHolder: MapMarkerItem,
        projection: Projection
    ) = Unit

    override fun clear() = Unit

    override fun removeMarker(markerHolder: MapMarkerItem) {}
}
