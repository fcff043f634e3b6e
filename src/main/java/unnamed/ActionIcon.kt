package unnamed

import androidx.annotation.DrawableRes
import com.veldevia.android.redesign.extentions.NativeText

/**
 * The action icon at the end of a search field (e.g. the pickup/destination swap): the drawable
 * [iconRes] runs [onClick] when tapped while [isActive]; an inactive icon is shown greyed and
 * takes no taps, and a hidden one ([isHidden]) keeps its space but is not drawn.
 */
data class ActionIcon(
    @DrawableRes val iconRes: Int,
    val onClick: () -> Unit,
    val isActive: Boolean = true,
    val contentDescription: NativeText? = null,
    val isHidden: Boolean = false,
)
