package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * A text that may carry link markup; [onLinkClick] gets the URL of the link the user taps.
 */
data class ClickableNativeText(
    val nativeText: NativeText,
    val onLinkClick: (String) -> Unit,
)
