/*
 * Reveals or hides content through a growing or shrinking circular clip. A float animated between
 * 0 and 1 follows visible, and on each frame the clip is rebuilt around a point derived from
 * center, with a radius scaled by that float. At 0 the content leaves composition.
 */
package com.veldevia.android.redesign.ui.composeables

import android.graphics.PointF
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer

@Composable
fun CircularReveal(
    center: PointF,
    visible: Boolean,
    animate: Boolean = true,
    durationMillis: Int = 450,
    easing: Easing = FastOutLinearInEasing,
    content: @Composable () -> Unit
) {

    // Target is 1 when visible and 0 when hidden; with animate false the tween lasts 0 ms, so the
    // fraction jumps straight to its target.
    val animatedFraction by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = tween(
            durationMillis = if (animate) durationMillis else 0,
            easing = easing
        ), label = ""
    )

    val isRTL = isRTL()
    // The clip shape reads its radius factor from this transition's currentState, not from
    // animatedFraction directly.
    val transition = updateTransition(animatedFraction, label = "")
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start
    ) {
        // At exactly 0 the Box and its content are dropped from composition rather than clipped to
        // nothing.
        if (animatedFraction != 0f) {
            // Radius is height × factor × 1.5 on both axes, so the oval is a circle: height 800 at
            // factor 0.5 gives radius 600, spanning x−600 to x+600.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        //clip - when true, pixels outside the shape will not be suffered to be drawn
                        clip = true
                        //genericShape starts at (0,0)
                        shape = GenericShape { size, _ ->
                            val x = if (isRTL) center.x else size.width - center.x
                            // Under RTL, x is center.x as given; otherwise it is measured from the
                            // right edge, so width 1000 and center.x 100 give x = 900.
                            val y = center.y
                            //add Oval is a friendly function used for clipping
                            addOval(
                                Rect(
                                    //here left has the same meaning as in normal projection koo
                                    left = x - size.height * transition.currentState * 1.5f,
                                    //this time top is, as always axis Y - only opposite direction
                                    top = y - size.height * transition.currentState * 1.5f,
                                    //same as for the left
                                    right = x + size.height * transition.currentState * 1.5f,
                                    //same as for top
                                    bottom = y + size.height * transition.currentState * 1.5f
                                )
                            )
                            close()
                        }
                    },
                contentAlignment = Alignment.TopStart
            ) {
                // Content is laid out at full size, and only the part inside the circle is drawn.
                content.invoke()
            }
        }
    }
}
