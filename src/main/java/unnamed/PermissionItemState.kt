package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonState

/**
 * The card in the contact list that asks for access to the phone's contacts: its text and the
 * button that requests the permission.
 */
data class PermissionItemState(
    val title: MutableState<NativeText>,
    val ctaButtonsData: CtaButtonState,
) {
    /** The text under the name the card reads it by. */
    val requestContactAutorisationText: MutableState<NativeText>
        get() = title

    /** The button under the name the card reads it by. */
    val onCtaClick: CtaButtonState
        get() = ctaButtonsData
}
