package unnamed

import android.view.View

/**
 * The content of the SPS (session link) error drawer the splash screen shows: which stage failed
 * (Type), the title and message, the texts of the primary and secondary buttons and what the
 * primary button and the retry do. Null texts leave a button out.
 */
class SpsPopupData(val type: Type) {

    enum class Type { Loading, Failure, Error }

    private var titleValue: String? = null
    private var messageValue: String = ""
    private var primaryTextValue: String? = null
    private var secondaryTextValue: String? = null
    private var primaryActionValue: ((View) -> Unit)? = null
    private var retryActionValue: ((View) -> Unit)? = null

    val title: String? get() = titleValue
    val message: String get() = messageValue
    val primaryText: String? get() = primaryTextValue
    val secondaryText: String? get() = secondaryTextValue
    val primaryAction: ((View) -> Unit)? get() = primaryActionValue
    val retryAction: ((View) -> Unit)? get() = retryActionValue

    fun setTitle(title: String?) { titleValue = title }

    fun setMessage(message: String) { messageValue = message }

    fun setPrimaryText(text: String?) { primaryTextValue = text }

    fun setSecondaryText(text: String?) { secondaryTextValue = text }

    fun setPrimaryAction(action: ((View) -> Unit)?) { primaryActionValue = action }

    fun setRetryAction(action: ((View) -> Unit)?) { retryActionValue = action }
}
