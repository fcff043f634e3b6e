package unnamed

import java.io.Serializable

/**
 * The server texts of the "check your email" screen of the join-existing-account flow: where the
 * link was sent (with an %{email} placeholder), the title, the resend line and button, the
 * open-email button, the note at the bottom and the "still no email?" bubble. All empty until the
 * server sent them.
 */
data class EmailVerificationScreenTexts(
    val emailSentToText: String = "",
    val checkEmailText: String = "",
    val resendText: String = "",
    val openEmailButton: String = "",
    val bottomNoEmailDescText: String = "",
    val noEmailBubbleTitle: String = "",
    val noEmailBubbleSubtitle: String = "",
    val resendButton: String = "",
) : Serializable
