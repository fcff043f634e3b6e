package unnamed

import com.veldevia.android.R
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.legacy.model.CreditCard

/**
 * The notice under a card that is about to expire: how many days are left ("Expires in 3 days"); a
 * card expiring today counts as one day. CreditCardFormatter lives in src/main, so this member is
 * written here as its extension (PaymentOptionsUiFactory, PaymentSettingsUtil).
 */
fun CreditCardFormatter.getCreditCardAboutToExpireNotice(creditCard: CreditCard): String {
    val days = creditCard.daysUntilExpirationOrOne.toInt()
    return GettApplication.getAppContext().resources
        .getQuantityString(R.plurals.credit_card_about_to_expire_notice, days, days)
}
