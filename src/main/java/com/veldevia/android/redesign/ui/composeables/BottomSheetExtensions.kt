package com.veldevia.android.redesign.ui.composeables

import android.content.Context
import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp

/** How far the sheet is expanded: 0 collapsed, 1 expanded, in between while it moves. */
fun BottomSheetState.expandedFraction(): Float =
    progress(BottomSheetValue.Collapsed, BottomSheetValue.Expanded)

/**
 * The shadow along a bottom sheet's top edge: the design system's shadow (shadowColor) blurred by
 * [blurDp] and moved by [offsetYDp] (negative: upwards). Both numbers read as dp.
 */
@Composable
fun Modifier.sheetShadow(context: Context, offsetYDp: Int, blurDp: Int): Modifier =
    shadow(shape = RectangleShape, context = context, shadowSize = blurDp.dp, offsetY = offsetYDp.dp)
