package unnamed

class DeepLinkCommonReceivedFilter<T> : rp2<DeepLinkManager.DeepLinkManagerInput?> {

    override fun test(received: DeepLinkManager.DeepLinkManagerInput?): Boolean {
        // False for null and for every input kind other than ReceivedCommon.
        return received is DeepLinkManager.DeepLinkManagerInput.ReceivedCommon
    }

    companion object {
        val INSTANCE = DeepLinkCommonReceivedFilter<Any>()
    }
}
