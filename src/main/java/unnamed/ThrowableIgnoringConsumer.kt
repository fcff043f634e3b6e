/*
 * Error consumer that discards every Throwable without logging or rethrowing it.
 */
package unnamed

import io.reactivex.rxjava3.functions.Consumer

object ThrowableIgnoringConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        //NO OP
    }
}
