package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.ContactImageBoxState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState

/**
 * The contact details pop-up: its [title], the contact's picture or initials ([contactImage]),
 * [name] and [phone], an optional [callButton] (absent when there is no one to call), the
 * dialog's CTA [buttons] and the dialog's [paddingValues].
 */
data class PopUpDialogState(
    val title: NativeText,
    val name: NativeText,
    val phone: NativeText,
    val contactImage: ContactImageBoxState,
    val callButton: CtaButtonState? = null,
    val buttons: DialogCtaButtonsState,
    val paddingValues: PaddingValues = PaddingValues(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 16.dp),
)
