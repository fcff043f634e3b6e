package unnamed

import java.io.Serializable

/**
 * Server texts of the join-existing-account flow, kept in the user settings: the enter-email
 * screen's texts with the flow's app bar title ([userInfo]) and the check-your-email screen's texts
 * ([emailVerificationTexts]). Either is null until the server sent it.
 */
data class JoinExistingAccountMedia(
    val userInfo: UserInfo? = null,
    val emailVerificationTexts: EmailVerificationScreenTexts? = null,
) : Serializable
