package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import unnamed.DriverRatingBoxState
import unnamed.ImageBoxState

/**
 * copy() keeps the same MutableState objects, so writes through a copy change the original.
 */
data class RatingState(
    val selectedIndex: MutableState<Int> = mutableIntStateOf(0),
    val textList: MutableState<List<NativeText>> = mutableStateOf(emptyList()),
    val isEnabled: MutableState<Boolean> = mutableStateOf(true),
    val onStarClick: ((Int) -> Unit)? = null,
    val driverImage: ImageBoxState? = null,
    val driverRating: DriverRatingBoxState = DriverRatingBoxState(),
    val onDriverImageClick: MutableState<(() -> Unit)?> = mutableStateOf(null),
) {
    /** The ride this row rates (0: none yet). Kept in the body, so data-class equality stays as it was. */
    val rideId: MutableState<Int> = mutableIntStateOf(0)

    fun rideId(): MutableState<Int> = rideId

    /** Whether the stars take taps (the same state as isEnabled). */
    fun enabled(): MutableState<Boolean> = isEnabled

    /** Whether the rating row shows. */
    val ratingVisible: MutableState<Boolean> = mutableStateOf(true)

    /** The ride's stored rating (0: none). */
    val rideRating: MutableState<Float> = mutableFloatStateOf(0f)

    companion object Factory {
        fun withStarClick(onStarClick: (Int) -> Unit) = RatingState(
            onStarClick = onStarClick,
        )

        // The first entry is replaced by noRatingText when one is given.
        fun buildRatingTexts(
            stringList: List<String>,
            noRatingText: String? = null
        ): List<NativeText> {
            // Position counter; only index 0 may take noRatingText, e.g. [a, b, c] with "none"
            // gives [none, b, c].
            var i = 0;
            // An empty stringList yields an empty list, and noRatingText is then dropped.
            return stringList.fold(arrayListOf()) { acc, s ->
                if (i == 0) {
                    acc.add(NativeText.Simple(noRatingText ?: s))
                } else {
                    acc.add(NativeText.Simple(s))
                }
                i++;
                return@fold acc
            }
        }
    }
}
