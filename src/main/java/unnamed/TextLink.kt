package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * A dialog's link row (DialogLink): the link text and what a tap does; the tap handler gets the
 * resolved display text.
 */
data class TextLink(
    val text: NativeText,
    val onClick: (String) -> Unit,
)
