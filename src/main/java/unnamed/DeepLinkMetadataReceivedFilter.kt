/*
 * Rx predicate that passes only received events of the ReceivedMetaData kind, so the later cast in
 * ReceivedMetaDataMapper runs only on matching events and does not throw.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

class DeepLinkMetadataReceivedFilter<T> : RxPredicate<DeepLinkManager.ReceivedEvent> {

    override fun test(received: DeepLinkManager.ReceivedEvent): Boolean {
        // False for every input kind other than ReceivedMetaData.
        return received is DeepLinkManager.ReceivedEvent.ReceivedMetaData
    }

    companion object {
        val INSTANCE = DeepLinkMetadataReceivedFilter<Any>()
    }
}
