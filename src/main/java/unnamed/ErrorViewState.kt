package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * The error line under a field (ErrorView): its message, and whether it shows (a hidden line
 * still takes its space).
 */
data class ErrorViewState(
    val isVisible: Boolean = false,
    val message: NativeText = NativeText.EMPTY,
)
