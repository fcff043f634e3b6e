/*
 * RxJava predicate that passes only GooglePayResult user inputs, the one type
 * GooglePayResultExtractor can cast.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as ItemPredicate

object GooglePayResultFilter : ItemPredicate<RideStateManager.UserInput> {
    fun isGooglePayResult(input: RideStateManager.UserInput?): Boolean {
        // A null input fails the is check and gives false.
        return input is RideStateManager.UserInput.GooglePayResult
    }

    override fun test(t: RideStateManager.UserInput): Boolean = isGooglePayResult(t)
}
