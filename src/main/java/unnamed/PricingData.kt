package unnamed

/**
 * Pricing choices of the confirmation screen.
 */
object PricingData {

    /**
     * The user's price choice as PricingState.Data.userPriceSelection holds it: the class's default
     * option, the first opt-out option or the first opt-in option (PricingState.selectPriceOption,
     * PricingDrawerViewModel).
     */
    object UserSelection {
        const val DEFAULT = 0
        const val OPT_OUT = 1
        const val OPT_IN = 2
    }
}
