/*
 * Pairs display text with a callback, defaulting to NativeText.EMPTY and a no-op.
 */
package unnamed

import com.veldevia.android.redesign.extentions.NativeText

data class CustomTextActionState(
    val text: NativeText = NativeText.EMPTY,
    val onAction: () -> Unit = {},
)
