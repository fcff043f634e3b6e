package unnamed

import com.veldevia.gettdesign.util.GettColorAsState

/**
 * Colours of the tip selector row: the row's [background] and the fill of the selected option.
 */
data class TipBoxColors(
    val background: GettColorAsState = GettColorAsState.BackgroundGrouped,
    val selectedBackground: GettColorAsState = GettColorAsState.BackgroundGroupedInverse,
)
