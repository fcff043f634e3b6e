/*
 * Maps each tooltip pointing direction to the corner rounding of the tooltip bubble, the corner
 * rounding of its label, and a horizontal alignment. Each mapping is a `when` over all five
 * constants, so adding a constant forces every mapping to handle it. NONE gives square corners
 * everywhere and start alignment.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

enum class ToolTipPointingPosition {
    END_UP, START_DOWN, END_DOWN, START_UP, NONE;

    // Corners are given as topStart, topEnd, bottomEnd, bottomStart.
    @Composable
    fun createShape(): Shape = when (this) {
        // A 0.dp corner stays square. START_UP squares only topStart, while the other three
        // corners round at 10.dp.
        START_UP -> RoundedCornerShape(0.dp, 10.dp, 10.dp, 10.dp)
        START_DOWN -> RoundedCornerShape(0.dp, 10.dp, 10.dp, 0.dp)
        END_UP -> RoundedCornerShape(10.dp, 0.dp, 10.dp, 10.dp)
        END_DOWN -> RoundedCornerShape(10.dp, 0.dp, 0.dp, 10.dp)
        // NONE has no pointing corner, so the whole bubble is an unrounded rectangle.
        NONE -> RoundedCornerShape(0.dp, 0.dp, 0.dp, 0.dp)
    }

    /**
     * Label corners use 6.dp radii in a pattern of their own. For example, START_UP squares both
     * topStart and bottomStart, not just one corner.
     */
    @Composable
    fun createShapeLabel(): Shape = when (this) {
        START_UP -> RoundedCornerShape(0.dp, 6.dp, 6.dp, 0.dp)
        START_DOWN -> RoundedCornerShape(6.dp, 6.dp, 6.dp, 0.dp)
        END_UP -> RoundedCornerShape(6.dp, 0.dp, 0.dp, 6.dp)
        END_DOWN -> RoundedCornerShape(6.dp, 6.dp, 0.dp, 6.dp)
        NONE -> RoundedCornerShape(0.dp, 0.dp, 0.dp, 0.dp)
    }

    @Composable
    fun getHorizontalAlignment(): Alignment.Horizontal {
        return when (this) {
            // NONE shares Start alignment with the START values.
            START_UP, START_DOWN, NONE -> Alignment.Start
            END_UP, END_DOWN -> Alignment.End
        }
    }

    /** The same as getHorizontalAlignment(), read as a property. */
    val horizontalAlignment: Alignment.Horizontal
        @Composable @JvmName("horizontalAlignment") get() = getHorizontalAlignment()
}
