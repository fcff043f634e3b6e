package unnamed

/**
 * Whether the price the order screen shows has run out (GettFlow.priceTracker(); the order button
 * resets it after its "price not valid" pop-up). Nothing marks a price as run out, so it stays
 * false unless something sets it.
 */
class PriceTracker {

    var isPriceExpired: Boolean = false

    fun reset() {
        isPriceExpired = false
    }
}
