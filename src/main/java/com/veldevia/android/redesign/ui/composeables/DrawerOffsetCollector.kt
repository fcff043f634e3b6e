/*
 * Turns each emitted drawer offset into a fraction and writes the resulting look into shared
 * Compose state: corner radius, top offset, scrim color and scrim visibility. It then reports the
 * fraction and sorts the offset into collapsed, expanded or moving. The shared drawer state is
 * updated, with a notification, only when that class changes. Emitted values must be Numbers,
 * because emit casts them before forwarding.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.FlowCollector

class DrawerOffsetCollector<T>(
    private val density: Density,
    private val maxHeight: Dp,
    private val collapsedHeight: MutableState<Dp>,
    private val contentTopPadding: ContentTopPadding,
    private val cornerShape: MutableState<RoundedCornerShape>,
    private val topOffset: MutableState<Dp>,
    private val showTopPadding: MutableState<Boolean>,
    private val topPaddingPx: Int,
    private val scrimColor: MutableState<Color>,
    private val baseColor: Color,
    private val scrimVisible: MutableState<Boolean>,
    private val onFractionChanged: (Float) -> Unit,
    private val draggedByUser: MutableState<Boolean>,
    private val drawerState: MutableState<DrawerState2?>,
    private val onDrawerStateChanged: (DrawerState2) -> Unit,
    private val onPanelEvent: (PanelState) -> Unit,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        onOffsetChanged((value as Number).toFloat())
    }

    suspend fun onOffsetChanged(offset: Float) {
        val fraction =
            computeFraction(
                offset,
                getCollapsedOffsetPx(density, maxHeight, collapsedHeight.value),
            )

        if (!contentTopPadding.hasTopPadding()) {
            val corner = 24f
            // The radius shrinks linearly with the fraction: 0 gives 24dp, 0.5 gives 12dp and 1
            // gives 0dp.
            val cornerSize = (corner - fraction * corner).dp
            cornerShape.value = RoundedCornerShape(cornerSize, cornerSize)
        }

        topOffset.value = if (showTopPadding.value) (topPaddingPx - topPaddingPx * fraction).dp else 0.dp
        scrimColor.value = baseColor
            .copy(alpha = if (fraction > 0f && contentTopPadding.hasTopPadding()) 0.67f * fraction else 0f)
        scrimVisible.value = fraction > 0f && contentTopPadding.hasTopPadding()

        onFractionChanged(fraction)

        val newDrawerState =
            when {
                // The collapsed test runs first, so an offset equal to both the collapsed offset
                // and 0 counts as collapsed.
                offset == getCollapsedOffsetPx(density, maxHeight, collapsedHeight.value) -> DrawerState2.Collapsed(draggedByUser.value)
                offset == 0f -> DrawerState2.Expanded(draggedByUser.value)
                else -> DrawerState2.Animating
            }

        if (newDrawerState != drawerState.value) {
            drawerState.value = newDrawerState
            onDrawerStateChanged(newDrawerState)

            // The drag flag is cleared once the drawer rests, so a later rest state reads false
            // unless a new drag sets it again.
            if (newDrawerState != DrawerState2.Animating) {
                draggedByUser.value = false
            }
        }

        // This runs on every emission, not only on state changes, so a non-null event can be
        // forwarded again and again for the same state.
        newDrawerState.resolveDrawerEvent()?.let {
            onPanelEvent(it)
        }
    }
}
