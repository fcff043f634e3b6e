package unnamed

import androidx.annotation.DrawableRes
import com.veldevia.gettdesign.util.GettColorAsState

/**
 * An icon action of the app bar (AppBarState.actions): GettAppBar draws [iconRes] tinted with
 * [color], described by [contentDescription], and calls [onClick] on a tap.
 */
data class ButtonItem(
    @DrawableRes val iconRes: Int,
    val color: GettColorAsState = GettColorAsState.IconPrimary,
    val contentDescription: String? = null,
    val onClick: () -> Unit = {},
)
