/*
 * Holds a rating star's changeable values: Int text and image values, a colour and an enabled
 * flag, each in its own Compose state so one can change and recompose its readers; the tint stays
 * fixed.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color

data class RatingStarComponentState(
    val text: MutableState<Int>,
    val textColor: MutableState<Color>,
    val starImage: MutableState<Int>,
    val isEnabled: MutableState<Boolean>,
    val starImageTint: StarImageTint,
) {
    companion object Factory {
        /**
         * Wraps plain values in new states; text and starImage use int-specialised state.
         */
        fun create(
            text: Int,
            textColor: Color,
            starImage: Int,
            isEnabled: Boolean,
            starImageTint: StarImageTint,
        ): RatingStarComponentState = RatingStarComponentState(
            text = mutableIntStateOf(text),
            textColor = mutableStateOf(textColor),
            starImage = mutableIntStateOf(starImage),
            isEnabled = mutableStateOf(isEnabled),
            starImageTint = starImageTint
        )
    }
}
