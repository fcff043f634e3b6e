package unnamed

import android.view.View
import gett.drawer_sheet.PopUpData

/**
 * The pop-up shown when the start-up session check (SPS) answers with an error: an icon, title and
 * message, a call-to-action button and a link that closes it. [ctaAction] says how the button
 * behaves: [ResponseAction.NoAction] active, [ResponseAction.DisabledAction] while a request runs,
 * [ResponseAction.LinkAction] after the link was sent (SPSSessionDrawerSheetView draws it).
 */
class SPSSessionResponsePopUpData(val ctaAction: ResponseAction) : PopUpData() {

    sealed class ResponseAction {
        object NoAction : ResponseAction() {
            override fun toString(): String = "NoAction"
        }

        object LinkAction : ResponseAction() {
            override fun toString(): String = "LinkAction"
        }

        object DisabledAction : ResponseAction() {
            override fun toString(): String = "DisabledAction"
        }
    }

    private var iconValue: String? = null
    private var messageValue: String? = null
    private var ctaTextValue: String? = null
    private var ctaClick: View.OnClickListener? = null
    private var closeClick: View.OnClickListener? = null

    /** Address of the icon image; null when the server sent none. */
    val iconUrl: String? get() = iconValue
    val message: String? get() = messageValue
    /** Text of the call-to-action button; the button is hidden while it is null or empty. */
    val ctaText: String? get() = ctaTextValue
    val ctaListener: View.OnClickListener? get() = ctaClick
    /** Run by the link under the button, which then closes the pop-up. */
    val linkListener: View.OnClickListener? get() = closeClick

    fun setIcon(iconUrl: String?) {
        iconValue = iconUrl
    }

    // PopUpData.title's own setter has this JVM name, so this one takes another.
    @JvmName("setPopUpTitle")
    fun setTitle(title: String) {
        this.title = title
    }

    fun setMessage(message: String?) {
        messageValue = message
    }

    fun setButtonText(text: String?) {
        ctaTextValue = text
    }

    fun setOnButtonClickListener(listener: View.OnClickListener?) {
        ctaClick = listener
    }

    fun setOnCloseClickListener(listener: View.OnClickListener?) {
        closeClick = listener
    }
}
