package unnamed

import androidx.annotation.DrawableRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * An icon beside a text field: its drawable, whether it shows, and what a tap on it does.
 */
data class IconState(
    @DrawableRes val iconRes: Int = 0,
    val isVisible: MutableState<Boolean> = mutableStateOf(true),
    val onClick: () -> Unit = {},
) {
    /**
     * Shown only with a drawable set and not hidden.
     */
    val isShown: Boolean
        get() = iconRes != 0 && isVisible.value
}
