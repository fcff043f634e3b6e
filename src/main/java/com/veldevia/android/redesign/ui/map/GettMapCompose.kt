package com.veldevia.android.redesign.ui.map

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.google.android.gms.maps.Projection
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.Dude
import com.veldevia.android.redesign.ui.composeables.EtaBox
import com.veldevia.android.redesign.ui.composeables.GoogleMapCompose
import com.veldevia.android.redesign.ui.composeables.LocateButton
import com.veldevia.android.redesign.ui.composeables.RideIndicator
import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.android.redesign.ui.gett.map.GettMapViewModel
import com.veldevia.android.redesign.ui.map.tooltip.CenterTipSide
import com.veldevia.android.redesign.ui.map.tooltip.CenterTooltip
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel
import unnamed.MapInternalUpdates
import unnamed.MapMarkerItem
import unnamed.MapOverlayRenderer
import unnamed.TooltipModel

/**
 * The home map of GettActivity: resolves the activity's GettMapViewModel from its Koin scope (kept
 * in the owner's ViewModelStore), connects it to the lifecycle and draws its map state.
 */
@Composable
fun GettMapCompose(context: GettActivity, modifier: Modifier = Modifier) {
    val owner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val model = resolveViewModel(
        GettMapViewModel::class, owner.viewModelStore, null, defaultExtras(owner), null, context.koinScope, null
    )
    ConnectLifeCycle(model)
    model.attachHost(context.composeHost)
    val uiState = model.mapState
    GettMapComposeScreen(
        modifier = modifier,
        uiState = uiState,
        isEta = uiState.etaBoxState.isVisible.value,
    )
}

/**
 * The map with its overlays, drawn in this order (each on top of the previous): the Google map,
 * the tooltip the map reports for its centre, the dude pin with the ETA box above it, the ride
 * indicators at the top, the locate button at the bottom end, and the loading placeholder that
 * covers everything while [GettMapState.showMapPlaceHolder] is true.
 */
@Composable
fun GettMapComposeScreen(
    modifier: Modifier = Modifier,
    uiState: GettMapState,
    isEta: Boolean,
) {
    // The tooltip the map renderer last reported; null once the map clears it.
    val centerTooltip = remember { mutableStateOf<TooltipModel?>(null) }
    // False while the map is moving by itself (camera animation), so the tooltip waits for the end.
    val internalUpdateEnded = remember { mutableStateOf(true) }

    val internalUpdates = remember {
        object : MapInternalUpdates {
            override fun onInternalUpdate(isEnd: Boolean) {
                internalUpdateEnded.value = isEnd
            }
        }
    }
    val overlayRenderer = remember {
        object : MapOverlayRenderer {
            override fun onTooltipUpdate(isClear: Boolean, tooltipHolder: TooltipModel, projection: Projection?) {
                centerTooltip.value = if (isClear) null else tooltipHolder
            }

            override fun onMarkerUpdate(isClear: Boolean, markerHolder: MapMarkerItem, projection: Projection) {
                // Markers are drawn by the map itself; only a cleared marker drops its tooltip.
                if (isClear && centerTooltip.value === markerHolder.payload) {
                    centerTooltip.value = null
                }
            }

            override fun clear() {
                centerTooltip.value = null
            }

            override fun removeMarker(markerHolder: MapMarkerItem) {
                if (centerTooltip.value === markerHolder.payload) {
                    centerTooltip.value = null
                }
            }
        }
    }

    Box(modifier = modifier) {
        GoogleMapCompose(
            modifier = Modifier.fillMaxSize(),
            iMapInternalUpdates = internalUpdates,
            iMapVisibleMapArea = overlayRenderer,
            state = uiState,
        )

        val tooltip = centerTooltip.value
        if (tooltip != null && internalUpdateEnded.value) {
            CenterTooltip(
                side = CenterTipSide.RIGHT,
                title = tooltip.title,
                modifier = Modifier.align(Alignment.Center),
                editable = tooltip.isEditable && !tooltip.shouldHideEditBtn,
            )
        }

        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (isEta) {
                EtaBox(uiState.etaBoxState, Modifier.padding(bottom = 8.dp))
            }
            Dude(uiState.dudeState)
        }

        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 72.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            RideIndicator("futureOrderIndicator", uiState.futureOrderIndicator.value)
            RideIndicator("activeRideIndicator", uiState.activeRideIndicator.value)
            RideIndicator("safetyToolkitIndicator", uiState.safetyToolkitButtonState.value)
        }

        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(16.dp),
        ) {
            LocateButton(uiState.locateButtonState)
        }

        AnimatedVisibility(
            visible = uiState.showMapPlaceHolder.value,
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn(),
            exit = fadeOut(),
            content = GettMapComposeSingletons.loadingImage,
        )
    }
}
