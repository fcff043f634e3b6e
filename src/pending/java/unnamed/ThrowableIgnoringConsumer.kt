package unnamed

object ThrowableIgnoringConsumer : P70<Throwable> {
    /**
     * Errors reaching here are swallowed without logging.
     */
    override fun accept(throwable: Throwable) {
        //NO OP
    }
}
