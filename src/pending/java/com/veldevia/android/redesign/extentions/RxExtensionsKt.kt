package com.veldevia.android.redesign.extentions

import com.veldevia.android.legacy.api.ApiException
import com.veldevia.network.responseexception.ResponseException
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import retrofit2.adapter.rxjava3.HttpException
import unnamed.Ca2
import unnamed.KR2
import unnamed.Logger
import unnamed.ND0
import unnamed.P70
import unnamed.QV0
import unnamed.TR2
import io.reactivex.rxjava3.core.Observable as W92
import unnamed.WV0
import unnamed.c3
import unnamed.hU

// Emits only the last item of the first window, then every item after it.
fun <T> W92<T>.debounceFirstWindow(
    duration: Long,
    timeUnit: TimeUnit = TimeUnit.MILLISECONDS
): W92<T> = this.K0(QV0 { shared ->
    val first = shared.n1(W92.u1(duration, timeUnit)).t0().m()
    W92.t(first, shared.Z0(W92.u1(duration, timeUnit)))
})

fun <T> W92<T>.retryWithDelay(
    maxAttempts: Long,
    delayMillis: Long,
    errorCode: Int? = null,
    scheduler: KR2 = TR2.b()
): W92<T> {
    // One counter per retryWithDelay call, shared by every subscription to the result and never
    // reset.
    val counter = Ref.IntRef()

    return this.P0(QV0 { flowable ->
        flowable.Z(RetryHandler<Throwable, Ca2<out Any>>(errorCode, counter, maxAttempts, delayMillis, scheduler))
    })
}

/**
 * Other throwable types give null, so they never match a non-null errorCode and are not retried.
 */
internal fun extractErrorCode(throwable: Throwable): Int? {
    return when (throwable) {
        is ResponseException -> throwable.error.code
        is ApiException -> throwable.errorCode
        is HttpException -> throwable.code()
        else -> null
    }
}

fun hU.timeout(duration: ND0, message: String): hU = null!!


fun <T> W92<T>.debug(tag: String = "rxDebug"): W92<T> {
    val callerClass = try {
        // Index 3 is taken as the caller of debug; any failure leaves the name empty.
        val className = Thread.currentThread().stackTrace[3].className
        className.substring(className.lastIndexOf(".") + 1)
    } catch (e: Exception) {
        ""
    }

    return this
        .U { Logger.debug(tag, "Subscribed to ${this::class.java.simpleName}, Thread: ${Thread.currentThread().name}, Class: $callerClass") }
        .T { Logger.debug(tag, "On Next: $it") }
        .R { Logger.debug(tag, "Error! ${it.message}") }
        .N { Logger.debug(tag, "Completed.") }
        .O { Logger.debug(tag, "Disposed.") }
}

private val onNextStub: (Any) -> Unit = {}
private val onErrorStub: (Throwable) -> Unit = {}
private val onCompleteStub: () -> Unit = {}

fun <T : Any> W92<T>.subscribeByWith(
    onError: (Throwable) -> Unit = onErrorStub,
    onComplete: () -> Unit = onCompleteStub,
    onNext: (T) -> Unit = onNextStub
): Disposable = this.e1(
    asConsumer(onNext),
    asOnErrorConsumer(onError),
    asOnCompleteAction(onComplete)
)

private fun <T : Any> asConsumer(onNext: (T) -> Unit): P70<T> =
    if (onNext == onNextStub) WV0.c()
    else P70 { onNext(it) }

private fun asOnCompleteAction(onComplete: () -> Unit): c3 =
    if (onComplete == onCompleteStub) WV0.c
    else c3 { onComplete() }

private val onErrorDefault: (Throwable) -> Unit = { e ->
    Logger.error("")
}

private fun asOnErrorConsumer(onError: (Throwable) -> Unit): P70<Throwable> =
    if (onError == onErrorStub) P70 { onErrorDefault(it) }
    else P70 { onError(it) }

/**
 * Milliseconds, as used by throttleOnClick.
 */
const val DEFAULT_THROTTLE_DURATION = 300L

fun <T> W92<T>.throttleOnClick(windowDuration: Long = DEFAULT_THROTTLE_DURATION): W92<T> =
    this.p1(windowDuration, TimeUnit.MILLISECONDS)


fun <T> W92<T>.shareInScope(bufferSize: Int = 1): W92<T> = this.M0(bufferSize).N1()
