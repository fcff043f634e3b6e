/*
 * Lays out the pickup-confirmation small map: a single GoogleMapCompose that draws the model's
 * mapState inside the caller's bounds. The model comes from the activity's Koin scope unless a
 * caller passes one. The map receives listener objects that ignore every callback.
 */
package com.veldevia.android.redesign.ui.map

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.google.android.gms.maps.Projection
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.GoogleMapCompose
import com.veldevia.android.redesign.ui.customviews.drawersheets.pickupconfirmation.PickupConfirmationMapViewModel
import org.koin.compose.viewmodel.koinViewModel
import unnamed.MapInternalUpdates
import unnamed.MapMarkerItem
import unnamed.MapOverlayRenderer
import unnamed.TooltipModel

/**
 * The small map of the pickup-confirmation sheet (PickupConfirmationSmallMap): the pickup and the
 * user's location drawn by PickupConfirmationMapViewModel (resolved from the activity's Koin scope).
 */
@Composable
fun PickupConfirmationSmallMapCompose(
    activity: BaseActivity<*>,
    modifier: Modifier = Modifier,
    model: PickupConfirmationMapViewModel = koinViewModel<PickupConfirmationMapViewModel>(scope = activity.koinScope()).also {
        // This default is evaluated on every call that omits model, so the lifecycle connection
        // and attachHost run on each such composition; a caller that passes a model skips both.
        ConnectLifeCycle(it)
        it.attachHost(activity.composeHost)
    },
) {
    // This map shows no centre tooltip and has nothing to do on internal camera moves.
    val internalUpdates = remember {
        // remember keeps one listener object across recompositions, so the map is handed the same
        // instance each time.
        object : MapInternalUpdates {
            override fun onInternalUpdate(isEnd: Boolean) = Unit
        }
    }
    val overlayRenderer = remember {
        // All four renderer callbacks do nothing, so tooltip and marker reports from the map have
        // no effect here.
        object : MapOverlayRenderer {
            override fun onTooltipUpdate(isClear: Boolean, tooltipHolder: TooltipModel, projection: Projection?) = Unit
            override fun onMarkerUpdate(isClear: Boolean, markerHolder: MapMarkerItem, projection: Projection) = Unit
            override fun clear() = Unit
            override fun removeMarker(markerHolder: MapMarkerItem) = Unit
        }
    }
    // Only the map is drawn here, with no locate button over it.
    Box(modifier = modifier) {
        // fillMaxSize makes the map cover the Box, whose size comes from the caller's modifier.
        GoogleMapCompose(
            modifier = Modifier.fillMaxSize(),
            iMapInternalUpdates = internalUpdates,
            iMapVisibleMapArea = overlayRenderer,
            state = model.mapState,
        )
    }
}
