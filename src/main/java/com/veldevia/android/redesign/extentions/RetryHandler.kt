/*
 * Decides, for each error that retryWhen passes in, whether to resubscribe after a delay or end
 * with that error. The counter is shared across calls, so attempts add up over all of the stream's
 * errors.
 */
package com.veldevia.android.redesign.extentions

import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
class RetryHandler<T : Any, R : Any>(
    private val errorCode: Int?,
    private val counter: Ref.IntRef,
    private val maxAttempts: Long,
    private val delayMillis: Long,
    private val scheduler: Scheduler
) : Function<T, R> {

    // Retries after a delay while attempts remain; fails at once when the error code does not match.
    fun handleError(throwable: Throwable): ObservableSource<out Any> {
        val shouldRetry = if (errorCode != null) {
            extractErrorCode(throwable) == errorCode
        } else {
            true
        }

        return if (!shouldRetry) {
            Observable.error(throwable)
        } else if (++counter.element < maxAttempts) {
            Observable.timer(delayMillis, TimeUnit.MILLISECONDS, scheduler)
        } else {
            Observable.error(throwable)
        }
    }

    override fun apply(o: T): R {
        return handleError(o as Throwable) as R
    }
}
