package unnamed

import io.reactivex.rxjava3.functions.Predicate as ItemPredicate

object GooglePayResultFilter : ItemPredicate<RideManager.UserInput?> {
    fun isGooglePayResult(input: RideManager.UserInput?): Boolean {
        // A null input fails the type check and is filtered out.
        return input is RideManager.UserInput.GooglePayResult
    }

    override fun test(t: RideManager.UserInput?): Boolean = isGooglePayResult(t)
}
