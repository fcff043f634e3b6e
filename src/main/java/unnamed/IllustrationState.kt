package unnamed

import androidx.annotation.DrawableRes
import androidx.compose.ui.unit.Dp

/**
 * An illustration drawn at a fixed [imageHeight] and, when given, a fixed [imageWidth] (else its
 * own width at that height).
 */
data class IllustrationState(
    @DrawableRes val imageRes: Int,
    val imageWidth: Dp? = null,
    val imageHeight: Dp,
)
