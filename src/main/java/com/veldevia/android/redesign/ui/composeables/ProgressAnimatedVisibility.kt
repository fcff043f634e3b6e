/*
 * Shows content in one of two modes: animated enter and exit when a visibility flag is passed, or
 * a partial reveal driven by a progress fraction. In progress mode the content is measured at full
 * height. The reported height is then cut to the clamped fraction, the content fades by the same
 * fraction, and the optional clip hides whatever lies outside that height.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy

@Composable
fun ProgressAnimatedVisibility(
    progress: Float,
    modifier: Modifier = Modifier,
    visible: Boolean? = null,
    vertical: Alignment.Vertical = Alignment.Top,
    clip: Boolean = true,
    content: @Composable () -> Unit
) {
    // A non-null flag selects the animated mode, and progress is then ignored.
    if (visible != null) {
        AnimatedVisibility(
            visible = visible,
            modifier = modifier,
            enter = fadeIn() + expandVertically(expandFrom = vertical, clip = clip),
            exit = fadeOut() + shrinkVertically(shrinkTowards = vertical, clip = clip)
        ) { content() }
    } else {
        // Progress is clamped to 0..1, so values outside that range act as fully hidden or fully
        // shown.
        val p = progress.coerceIn(0f, 1f)
        // At zero progress nothing is composed.
        if (p == 0f) return
        Layout(
            modifier = modifier.then(if (clip) Modifier.graphicsLayer { this.clip = true } else Modifier),
            content = {
                Box(modifier = Modifier.graphicsLayer { alpha = p }) { content() }
            },
            measurePolicy = remember(p, vertical) {
                // The measure policy is remembered per fraction and alignment, so it is rebuilt
                // only when either one changes.
                MeasurePolicy { measurables, constraints ->
                    val placeable = measurables.first().measure(constraints)
                    // The height is truncated toward zero: a 200 px child at 0.25 reports 50 px.
                    val shown = (placeable.height * p).toInt()

                    layout(placeable.width, shown) {
                        // Shift the content so the part matching the alignment stays in the shown height
                        val offset =
                            when (vertical) {
                                // With the same numbers the offset is -150, which keeps the bottom
                                // 50 px in view; the centered case gives -75.
                                Alignment.Bottom -> (shown - placeable.height)
                                Alignment.Top -> 0
                                else -> (shown - placeable.height) / 2
                            }
                        placeable.place(0, offset)
                    }
                }
            }
        )
    }
}
