/*
 * Keeps only Card3DsResult user inputs, the type WebViewResultExtractor casts to, so it must run
 * before that extractor; a null input yields false.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object IsCreateOrder3DsPredicate : RxPredicate<Any> {
    fun isCreateOrder3Ds(input: RideStateManager.UserInput?): Boolean {
        return input is RideStateManager.UserInput.Card3DsResult
    }

    override fun test(o: Any): Boolean {
        return isCreateOrder3Ds(o as RideStateManager.UserInput?)
    }
}
