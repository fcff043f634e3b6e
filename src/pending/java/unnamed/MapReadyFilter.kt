package unnamed

object MapReadyFilter : rp2<Boolean> {
    /**
     * Passes only true; false values stop here.
     */
    override fun test(isMapReady: Boolean): Boolean = isMapReady
}
