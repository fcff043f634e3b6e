package unnamed

import io.reactivex.rxjava3.functions.Function

/**
 * Gates on two booleans in the pair: has the price update already been
 * triggered, and is the data valid.
 */
object PriceTriggerFilter : Function<Pair<Boolean, Boolean>, Boolean> {

    override fun apply(pair: Pair<Boolean, Boolean>): Boolean {
        val (priceTriggered, dataIsValid) = pair

        Logger.log("priceTriggered $priceTriggered, dataIsValid $dataIsValid")

        // A price that was already triggered blocks the pass even when the data is valid.
        return !priceTriggered && dataIsValid
    }
}
