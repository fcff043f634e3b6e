/*
 * Mutable holder of booking display values, with every field starting at zero, false, null or an
 * empty string.
 */
package unnamed

import android.content.Context

class BookingInfoState {
    var pickupEta: Int = 0
    var dropoffEta: Int = 0
    var rating: Int? = null
    var fareEstimate: Int? = null
    var businessAccount: Boolean = false
    var hasOffer: Boolean = false
    var expanded: Boolean = false
    var visible: Boolean = false
    var title: String = ""
    var subtitle: String = ""
    var anchorPoint: StyleColor = StyleColor()
    var footer: String = ""
    var primaryLabel: String = ""
    var secondaryLabel: String = ""

    /**
     * Returns "Account" only when account is true and businessAccount is false, so (true, true)
     * gives primaryLabel.
     */
    fun labelFor(account: Boolean): String {
        if (account && !businessAccount) return "Account"
        return primaryLabel
    }

    /**
     * Returns title unchanged, whatever context is passed.
     */
    fun getTitleText(context: Context): CharSequence? = title
}
