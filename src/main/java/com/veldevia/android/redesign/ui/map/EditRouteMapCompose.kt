/*
 * Lays out the edit-route map: a full-size GoogleMapCompose that draws the model's mapState, with
 * the locate button over its bottom-end corner. The model comes from the activity's Koin scope
 * unless a caller passes one. The map receives listener objects that ignore every callback.
 */
package com.veldevia.android.redesign.ui.map

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.Projection
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.GoogleMapCompose
import com.veldevia.android.redesign.ui.composeables.LocateButton
import com.veldevia.android.redesign.ui.route.map.EditRouteMapViewModel
import org.koin.compose.viewmodel.koinViewModel
import unnamed.MapInternalUpdates
import unnamed.MapMarkerItem
import unnamed.MapOverlayRenderer
import unnamed.TooltipModel

/**
 * The map of the edit-route screen: the route's stops and path drawn by EditRouteMapViewModel
 * (resolved from the activity's Koin scope), with the locate button at the bottom end.
 */
@Composable
fun EditRouteMapCompose(
    activity: BaseActivity<*>,
    modifier: Modifier = Modifier,
    model: EditRouteMapViewModel = koinViewModel<EditRouteMapViewModel>(scope = activity.koinScope()).also {
        // A default argument is evaluated on every call that omits model, so ConnectLifeCycle and
        // attachHost then run on each composition; a caller that passes its own model skips both.
        ConnectLifeCycle(it)
        it.attachHost(activity.composeHost)
    },
) {
    // The edit-route map shows no centre tooltip and has nothing to do on internal camera moves.
    val internalUpdates = remember {
        // remember keeps a single listener instance across recompositions, so GoogleMapCompose
        // receives the same object each time.
        object : MapInternalUpdates {
            override fun onInternalUpdate(isEnd: Boolean) = Unit
        }
    }
    val overlayRenderer = remember {
        // Every renderer callback is a no-op, so the map's tooltip and marker reports are dropped
        // here.
        object : MapOverlayRenderer {
            override fun onTooltipUpdate(isClear: Boolean, tooltipHolder: TooltipModel, projection: Projection?) = Unit
            override fun onMarkerUpdate(isClear: Boolean, markerHolder: MapMarkerItem, projection: Projection) = Unit
            override fun clear() = Unit
            override fun removeMarker(markerHolder: MapMarkerItem) = Unit
        }
    }
    // Children draw in order, so the locate button sits above the map.
    Box(modifier = modifier) {
        GoogleMapCompose(
            modifier = Modifier.fillMaxSize(),
            iMapInternalUpdates = internalUpdates,
            iMapVisibleMapArea = overlayRenderer,
            state = model.mapState,
        )
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(16.dp),
        ) {
            // The button's state lives in the model's mapState, the same state the map above
            // draws.
            LocateButton(model.mapState.locateButtonState)
        }
    }
}
