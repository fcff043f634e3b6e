package unnamed

import androidx.annotation.DrawableRes
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.ClickableNoteTextState
import com.veldevia.android.redesign.ui.composeables.DialogsCtaButtonsState

/**
 * The choose-contact welcome sheet: an illustration, a title, a description, a note with a link
 * and the sheet's buttons.
 */
data class WelcomeDialogContent(
    @DrawableRes val iconRes: Int,
    val title: NativeText,
    val description: NativeText,
    val note: ClickableNoteTextState,
    val buttons: DialogsCtaButtonsState,
)
