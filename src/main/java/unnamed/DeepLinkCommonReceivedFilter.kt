/*
 * Rx predicate that passes only received events of the ReceivedCommon kind, so a later cast to
 * that kind, as in DeepLinkCommonIntentExtractor, does not throw.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

class DeepLinkCommonReceivedFilter<T> : RxPredicate<DeepLinkManager.ReceivedEvent> {

    override fun test(received: DeepLinkManager.ReceivedEvent): Boolean {
        // False for every input kind other than ReceivedCommon.
        return received is DeepLinkManager.ReceivedEvent.ReceivedCommon
    }

    companion object {
        val INSTANCE = DeepLinkCommonReceivedFilter<Any>()
    }
}
