package unnamed

/**
 * Only inputs that DeepLinkMetadataReceivedFilter accepts should reach this mapper.
 */
class ReceivedMetaDataMapper<T, R> : QV0<DeepLinkManager.DeepLinkManagerInput?, DeepLinkManager.Metadata> {

    override fun apply(received: DeepLinkManager.DeepLinkManagerInput?): DeepLinkManager.Metadata {
        // Throws unless the input is ReceivedMetaData, and null input throws as well.
        return (received as DeepLinkManager.DeepLinkManagerInput.ReceivedMetaData).metadata
    }

    companion object {
        val INSTANCE = ReceivedMetaDataMapper<Any, Any>()
    }
}
