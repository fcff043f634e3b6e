/*
 * Rx consumer that writes one fixed debug line for each metadata value; the metadata itself is not
 * logged.
 */
package unnamed

import io.reactivex.rxjava3.functions.Consumer

class DeepLinkMetadataReceivedLogger<T> : Consumer<DeepLinkManager.Metadata> {

    override fun accept(it: DeepLinkManager.Metadata) {
        Logger.d("MANAGER_DEEPLINK_LOGGER", "DeepLinkManagerInput ReceivedMetaData")
    }

    companion object {
        val INSTANCE = DeepLinkMetadataReceivedLogger<Any>()
    }
}
