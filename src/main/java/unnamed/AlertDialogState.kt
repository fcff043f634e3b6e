package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * A plain alert of the add-card screen: its title, message and buttons (the buttons' onClick gets
 * true for the positive button).
 */
data class AlertDialogState(
    val title: NativeText,
    val message: NativeText,
    val buttons: DialogButtons,
)
