/*
 * Callable that sets the options title's look from two flags. When the first flag is false, the
 * title gets the given colour and 10 dp elevation. When it is true, the title is transparent with
 * no elevation. The second flag is stored as the gradient and shadow setting.
 */
package com.veldevia.android.redesign.ui.gett.views.accountswitcher

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class OptionsTitleAppearance(
    private val titleBackground: MutableState<Color>,
    private val bgForVisible: ULong,
    private val titleElevation: MutableState<Dp>,
    private val shouldShowGradientAndShadow: MutableState<Boolean>
) : (Boolean, Boolean) -> Unit {
    private fun updateTitleAppearance(
        isVisible: Boolean,
        showGradientAndShadow: Boolean
    ) {
        titleBackground.value = if (!isVisible) Color(bgForVisible) else Color.Transparent
        titleElevation.value = if (!isVisible) 10.dp else 0.dp
        shouldShowGradientAndShadow.value = showGradientAndShadow
    }

    /**
     * p1 is the visibility flag and p2 the gradient and shadow flag, passed on in that order.
     */
    override fun invoke(p1: Boolean, p2: Boolean) {
        updateTitleAppearance(p1, p2)
    }
}
