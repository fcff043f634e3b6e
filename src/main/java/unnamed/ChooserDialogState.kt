package unnamed

import androidx.compose.ui.text.style.TextAlign
import com.veldevia.android.redesign.extentions.NativeText

/**
 * A chooser dialog (ChooserDialog in GettDialogs): an optional title and its alignment, one row
 * per option, and the dialog's buttons.
 */
data class ChooserDialogState(
    val title: NativeText? = null,
    val titleAlign: TextAlign? = null,
    val items: List<ChooserOptionState> = emptyList(),
    val buttons: DialogCtaButtonsState = DialogCtaButtonsState(),
)
