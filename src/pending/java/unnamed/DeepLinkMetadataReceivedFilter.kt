package unnamed

class DeepLinkMetadataReceivedFilter<T> : rp2<DeepLinkManager.DeepLinkManagerInput?> {

    override fun test(received: DeepLinkManager.DeepLinkManagerInput?): Boolean {
        // False for null and for every input kind other than ReceivedMetaData.
        return received is DeepLinkManager.DeepLinkManagerInput.ReceivedMetaData
    }

    companion object {
        val INSTANCE = DeepLinkMetadataReceivedFilter<Any>()
    }
}
