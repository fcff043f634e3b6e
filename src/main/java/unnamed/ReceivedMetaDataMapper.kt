/*
 * Unwraps the metadata held by a ReceivedMetaData event; run it after
 * DeepLinkMetadataReceivedFilter so that only matching events reach its cast.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

class ReceivedMetaDataMapper<T, R> : Function<DeepLinkManager.ReceivedEvent, DeepLinkManager.Metadata> {

    override fun apply(received: DeepLinkManager.ReceivedEvent): DeepLinkManager.Metadata {
        // Throws unless the input is ReceivedMetaData.
        return (received as DeepLinkManager.ReceivedEvent.ReceivedMetaData).metadata
    }

    companion object {
        val INSTANCE = ReceivedMetaDataMapper<Any, Any>()
    }
}
