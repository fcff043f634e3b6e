/*
 * Builds a bottom sheet on Material's BottomSheetScaffold that draws its own shadow and dim layer
 * instead of the scaffold's. BottomSheet passes one BottomSheetScaffoldState to both slots, so the
 * sheet and the screen behind it read the same expandedFraction(). The sheet slot puts a fading
 * shadow strip above the caller's sheet content. The body slot lays a dim overlay over the
 * caller's screen that grows stronger as the sheet opens.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import unnamed.AppTheme

@ExperimentalMaterialApi
@Composable
fun BottomSheet(
    peekHeight: Dp = 64.dp,
    dimActive: Boolean = true,
    withShadow: Boolean = true,
    bottomSheetScaffoldState: BottomSheetScaffoldState,
    bottomSheetContent: @Composable () -> Unit,
    scaffoldContent: @Composable () -> Unit
    ) {

    // Zero elevation and transparent colours keep the scaffold from drawing its own shadow or
    // backdrop, so only the Canvas strip and the dim Surface show.
    BottomSheetScaffold(
        sheetContent = {
            BottomSheetContent(bottomSheetScaffoldState, withShadow, bottomSheetContent)
        },
        scaffoldState = bottomSheetScaffoldState,
        sheetPeekHeight = peekHeight,
        sheetElevation = 0.dp,
        sheetBackgroundColor = Color.Transparent,
        backgroundColor = Color.Transparent
    ) {
        ScaffoldContent(bottomSheetScaffoldState, dimActive, scaffoldContent)
    }
}

@ExperimentalMaterialApi
@Composable
private fun BottomSheetContent(bottomSheetScaffoldState: BottomSheetScaffoldState, withShadow: Boolean = true, bottomSheetContent: @Composable () -> Unit) {

    // The target falls as the sheet opens: at fraction 0.25 it is 0.75, and at 0 it is fully
    // opaque.
    val alpha: State<Float> =
        animateFloatAsState(
            targetValue = 1 - bottomSheetScaffoldState.bottomSheetState.expandedFraction(),
            label = "alpha"
        )


    // The Canvas comes before bottomSheetContent, so the shadow strip sits at the top edge of the
    // sheet.
    Surface(modifier = Modifier.fillMaxWidth(), content = {
        if (withShadow) {
            // Empty canvas that only carries the sheet's shadow
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(24.dp)
                    .graphicsLayer(alpha = alpha.value)
                    .sheetShadow(
                        LocalContext.current,
                        -24,
                        24
                    )
            ) { }
        }

        bottomSheetContent()
    })
}


@Composable
@ExperimentalMaterialApi
fun BottomSheetDim(bottomSheetScaffoldState: BottomSheetScaffoldState) {

    // This is the mirror of the shadow alpha: at fraction 0.25 the dim target is 0.25.
    val alpha: State<Float> =
        animateFloatAsState(
            targetValue = bottomSheetScaffoldState.bottomSheetState.expandedFraction(),
            label = "alpha"
        )

    // Whether the overlay exists follows the raw fraction, while its alpha follows the animated
    // value, so at fraction 0 no Surface is composed.
    if (bottomSheetScaffoldState.bottomSheetState.expandedFraction() > 0f)
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer(
                    alpha = alpha.value,
                    compositingStrategy = CompositingStrategy.ModulateAlpha
                ),
            color = AppTheme.colors.dimBackground,
            content = {})
}


@Composable
@ExperimentalMaterialApi
private fun ScaffoldContent(
    bottomSheetScaffoldState: BottomSheetScaffoldState,
    dimActive: Boolean = true,
    content: @Composable () -> Unit,
) {

    // Box draws later children above earlier ones, so the dim overlay covers content.
    Box(
        modifier = Modifier.fillMaxSize(),
        content = {
            content()
            if (dimActive)
                BottomSheetDim(bottomSheetScaffoldState)
        }
    )
}
