/*
 * Wraps Material's BottomSheetScaffold in a transparent sheet with no elevation, whose look
 * follows how far it is expanded. BottomSheet passes the same scaffold state to both the sheet
 * content and the main content, and each reads SheetProgress.expandedFraction from it. As that
 * fraction grows, a gradient shadow above the sheet shrinks and fades, and a black dim over the
 * main content darkens. Both effects move together from that one value.
 */
package com.veldevia.android.redesign.ui.inviteFriends.composeables

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import unnamed.AppColors
import unnamed.SheetProgress

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BottomSheet(
    peekHeight: Dp = 64.dp,
    sheetShape: Shape = RoundedCornerShape(
        topStart = 14.dp,
        topEnd = 14.dp
    ),
    bottomSheetScaffoldState: BottomSheetScaffoldState,
    bottomSheetContent: @Composable () -> Unit,
    scaffoldContent: @Composable () -> Unit
) {
    // The sheet and scaffold backgrounds are transparent and the elevation is zero, so the Canvas
    // shadow in BottomSheetContent is the only visible edge above the sheet. The Material shadow
    // does not appear.
    BottomSheetScaffold(
        sheetContent = {
            BottomSheetContent(
                state = bottomSheetScaffoldState,
                bottomSheetContent = bottomSheetContent
            )
        },
        scaffoldState = bottomSheetScaffoldState,
        sheetShape = sheetShape,
        sheetBackgroundColor = Color.Transparent,
        sheetPeekHeight = peekHeight,
        sheetGesturesEnabled = true,
        sheetElevation = 0.dp,
        backgroundColor = Color.Transparent,
        content = {
            ScaffoldContent(
                state = bottomSheetScaffoldState,
                content = scaffoldContent
            )
        }
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun BottomSheetContent(
    state: BottomSheetScaffoldState,
    bottomSheetContent: @Composable () -> Unit
) {
    // The fraction comes from the same source as in BottomSheetDim. For example, at 0.5 the shadow
    // below is 24 × 0.5 = 12dp tall and drawn at alpha 0.5.
    val fraction = SheetProgress.expandedFraction(state.bottomSheetState)

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // Shadow above the sheet that shrinks and fades out as the sheet expands
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(24.dp * (1 - fraction))
                .alpha(1 - fraction)
        ) {
            // The vertical gradient runs from alpha 0.02 at the top to 0.2 at the bottom, so the
            // shadow darkens toward the sheet's top edge.
            val colors = listOf(
                AppColors.shadow.copy(alpha = 0.02f),
                AppColors.shadow.copy(alpha = 0.2f),
            )
            val brush = Brush.verticalGradient(
                colors = colors,
                tileMode = TileMode.Clamp
            )

            // The 14dp corner radius matches the default sheetShape corners. It is fixed here, so
            // passing a different sheetShape leaves the shadow corners unchanged.
            drawRoundRect(
                brush,
                cornerRadius = CornerRadius(
                    x = 14.dp.toPx(),
                    y = 14.dp.toPx()
                )
            )
        }

        // The content is drawn after the Canvas in a TopStart Box, so it overlaps the shadow area
        // instead of being pushed below it.
        bottomSheetContent()
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun BottomSheetDim(
    state: BottomSheetScaffoldState
) {
    val fraction = SheetProgress.expandedFraction(state.bottomSheetState)
    // Only a positive fraction adds the overlay, so nothing covers the main content at zero. At a
    // fraction of 1, the alpha is 0.5, which gives a half-dark black layer.
    if (fraction > 0) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .alpha(fraction * 0.5f)
                .background(Color.Black)
        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ScaffoldContent(
    state: BottomSheetScaffoldState,
    content: @Composable () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        content.invoke()
        // The dim is placed after the content, so it draws on top of it.
        BottomSheetDim(state = state)
    }
}
