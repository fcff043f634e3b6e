package unnamed

import io.reactivex.rxjava3.functions.Consumer as P70

object ThrowableIgnoringConsumer : P70<Throwable> {
    /**
     * Errors reaching here are swallowed without logging.
     */
    override fun accept(throwable: Throwable) {
        //NO OP
    }
}
