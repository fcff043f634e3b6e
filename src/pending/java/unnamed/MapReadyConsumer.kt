package unnamed

object MapReadyConsumer : P70<Boolean> {
    /**
     * The value is not read; logging is its only action.
     */
    override fun accept(t: Boolean) {
        Logger.log("map is ready proceed to app")
    }
}
