/*
 * Builds the edit-route screen inside ComposeActivity as a full-size box: the map layer is drawn
 * first, and the reorderable stop list is layered on top of it. The map is added only when an
 * activity is supplied, and the list only once its state is no longer initial. The map layer reads
 * MapState to decide whether it is loading. The list layer reports its measured height, plus a
 * fixed 30 dp offset, through onHeightChanged. The preview passes mock list state and a null
 * activity, so only the list draws there.
 */
package com.veldevia.android.redesign.ui.route.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.ReorderableList
import com.veldevia.android.redesign.ui.composeables.pxToDp
import com.veldevia.android.redesign.ui.composeables.routeListStateMock
import com.veldevia.android.redesign.ui.map.EditRouteMapCompose

import unnamed.AppTheme
import unnamed.EditRouteListState

@Composable
fun EditRouteScreen(state: RouteState, activity: BaseActivity<*>?) {
    // The paddingValues, sheetState and scope lambda parameters go unused here.
    ComposeActivity(state = state) { paddingValues, sheetState, scope ->
        Box(modifier = Modifier.fillMaxSize()) {
            // A null activity, as in the preview, leaves out the map layer entirely.
            if (activity != null) {
                RouteMapContent(state.mapState, activity = activity)
            }
            // Reading .value during composition subscribes to the state, so the list appears as
            // soon as isInitial turns false.
            if (!state.editRouteListState.value.isInitial)
                DataState(state.editRouteListState.value)
        }
    }
}

@Composable
private fun RouteMapContent(state: MutableState<MapState>, activity: BaseActivity<*>) {
    // Only the Loading case counts as loading; every other MapState is treated as loaded.
    val isLoading = state.value is MapState.Loading
    val height = if (state.value is MapState.Loading) {
        pxToDp(px = (state.value as MapState.Loading).paddingTop)
    } else {
        0.dp
    }
    // The map always fills the box, and because it is drawn first, later siblings sit above it.
    EditRouteMapCompose(
        activity = activity,
        modifier = Modifier.fillMaxSize()
    )

    // Fades in when the map enters Loading and fades out when it leaves it.
    AnimatedVisibility(
        visible = isLoading,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
    }
}

@Composable
private fun DataState(state: EditRouteListState) {

    val offsetVal = 30
    // Converts 30 dp to pixels at the current density and truncates the result; at density 2.0
    // this gives 60.
    val offsetPx = with(LocalDensity.current) { offsetVal.dp.toPx() }.toInt()
    val wb = state.reorderableListState
    // Without a reorderable list state nothing is drawn, and onHeightChanged is never called.
    if (wb != null) {
        val style = AppTheme.colors.background
        // Only the bottom corners are rounded, so the card's top edge stays square.
        Box(
            Modifier
                .fillMaxWidth()
                .background(
                    style,
                    RoundedCornerShape(bottomEnd = 24.dp, bottomStart = 24.dp)
                )
                .padding(start = 16.dp, end = 12.dp, top = 6.dp, bottom = 16.dp)
                .onSizeChanged {
                    // Runs on every size change. A card measured at 400 px on a density 2.0 screen
                    // reports 460, its height plus the 60 px offset.
                    state.onHeightChanged(it.height + offsetPx)
                }
        ) {
            ReorderableList(state = wb)
        }
    }
}

@Preview
@Composable
private fun PreviewEditRouteDataStateScreen() {

    // remember keeps the same state objects across recompositions of the preview.
    val state = remember {
        mutableStateOf(EditRouteListState(isInitial = false, reorderableListState = routeListStateMock) {})
    }
    val title = remember {
        mutableStateOf<NativeText>(NativeText.Simple("Edit Route"))
    }

    val state1 = remember {
        mutableStateOf(
            AppBarState(
                title = title,
                onBackAction = mutableStateOf({})
            )
        )
    }

    // The null activity means the preview draws no map.
    EditRouteScreen(
        RouteState(
            appBar = state1,
            editRouteListState = state,
        ),
        null
    )
}
