package unnamed

import android.widget.Toast
import com.veldevia.android.redesign.extentions.NativeText

/**
 * A toast the screen shows through its UiStateManager: the message, the toast length
 * (Toast.LENGTH_SHORT or Toast.LENGTH_LONG) and, optionally, text to put on the clipboard with it.
 */
data class ActivityEffect(
    val message: NativeText,
    val duration: Int = Toast.LENGTH_SHORT,
    val payload: ClipboardContent? = null,
) {
    constructor(message: NativeText, clipboardContent: ClipboardContent?) :
        this(message, Toast.LENGTH_SHORT, clipboardContent)
}
