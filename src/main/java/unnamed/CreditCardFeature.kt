package unnamed

/**
 * The credit-card feature flag another version of the home account switcher reads (on, the user
 * counts as having seen the switcher). Nothing in this tree sets such a flag (D13), so it reads as
 * off.
 */
object CreditCardFeature {
    fun isEnabled(): Boolean = false
}
