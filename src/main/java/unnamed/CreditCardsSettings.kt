/*
 * Builds credit-card settings from user settings. Most fields are fixed to constants, and only the
 * notice threshold and the ECC flag come from stored settings.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings

data class CreditCardsSettings(
    val isAllowCreditCards: Boolean = false,
    val provider: String = "",
    val expiryDateNoticeThreshold: Int = 0,
    val expiryPopupCounter: Int = 0,
    val isCreditCardExpirationEnable: Boolean = true,
    val isEccUser: Boolean = false,
) {
    companion object {
        fun fromUserSettings(settings: UserSettings): CreditCardsSettings {
            val clientKey = settings.getCreditCardConfig()
            // isCreditCardExpirationEnable is not passed, so it keeps its default of true; a null
            // card config gives a threshold of 0.
            return CreditCardsSettings(
                isAllowCreditCards = true,
                provider = "zooz",
                expiryDateNoticeThreshold = clientKey?.getExpiryDateNoticeThreshold() ?: 0,
                expiryPopupCounter = 2,
                isEccUser = settings.isEccUser(),
            )
        }
    }
}
