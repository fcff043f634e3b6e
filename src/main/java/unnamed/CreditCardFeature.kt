package unnamed

/**
 * The credit-card feature flag another version of the home account switcher reads (on, the user
 * counts as having seen the switcher). Nothing sets such a flag, so it reads as off.
 */
object CreditCardFeature {
    fun isEnabled(): Boolean = false
}
