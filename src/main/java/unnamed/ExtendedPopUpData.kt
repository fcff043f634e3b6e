package unnamed

import androidx.annotation.DrawableRes
import com.veldevia.android.redesign.ui.choosecontact.ChooseContactScreenParams
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.choosecontact.PhoneItem
import com.veldevia.android.redesign.ui.composeables.DialogState
import com.veldevia.android.redesign.ui.composeables.DialogType

/**
 * The pop-up that lets the user pick one of a contact's phone numbers, for the choose-contact
 * screen it was opened from: its title and subtitle, the numbers, an icon, and what closing it or
 * picking a number does (besides the number's own action).
 */
class ExtendedPopUpData internal constructor(internal val screenParams: ChooseContactScreenParams) {

    private var titleText: String = ""
    private var subtitleText: String = ""
    private var phoneItems: List<PhoneItem> = emptyList()
    private var iconRes: Int = 0
    private var closeAction: () -> Unit = {}
    private var phoneAction: (PhoneItem) -> Unit = {}

    val title: String get() = titleText
    val subtitle: String get() = subtitleText
    val phones: List<PhoneItem> get() = phoneItems
    @get:DrawableRes
    val icon: Int get() = iconRes
    val onCloseClick: () -> Unit get() = closeAction
    val onActionClick: (PhoneItem) -> Unit get() = phoneAction

    fun setTitle(title: String) {
        titleText = title
    }

    fun setSubtitle(subtitle: String) {
        subtitleText = subtitle
    }

    fun setPhones(phones: List<PhoneItem>) {
        phoneItems = phones
    }

    fun setIcon(@DrawableRes icon: Int) {
        iconRes = icon
    }

    fun setOnCloseClick(onClose: () -> Unit) {
        closeAction = onClose
    }

    fun setOnActionClick(onAction: (PhoneItem) -> Unit) {
        phoneAction = onAction
    }

    private var closeText: String = ""

    /** Text of the button that closes the pop-up without a number. */
    fun setCloseText(text: String) {
        closeText = text
    }

    /**
     * The pop-up as a chooser sheet of the screen: one row per number (a tap runs the number's own
     * action, then [onActionClick]) and a close button that runs [onCloseClick] and then [hide].
     * The chooser sheet draws no title, icon or subtitle.
     */
    fun toDialog(hide: () -> Unit): DialogState.Dialog = DialogState.Dialog(
        DialogType.ActionChooserDialog(
            ActionChooserState(
                items = phones.map { phone ->
                    ChooserOptionState(
                        text = NativeText.Simple(phone.number),
                        onAction = {
                            phone.onClick(phone.contactId, phone.number)
                            phoneAction(phone)
                        },
                    )
                },
                text = NativeText.Simple(closeText),
                onDismiss = {
                    closeAction()
                    hide()
                },
            )
        )
    )
}
