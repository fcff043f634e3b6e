package com.veldevia.android.redesign.extentions

import com.veldevia.android.legacy.api.ApiException
import com.veldevia.network.responseexception.ResponseException
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import retrofit2.adapter.rxjava3.HttpException
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Scheduler
import unnamed.Logger
import kotlin.time.Duration
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.core.Completable
import java.util.concurrent.TimeoutException

// Emits only the last item of the first window, then every item after it.
fun <T : Any> Observable<T>.debounceFirstWindow(
    duration: Long,
    timeUnit: TimeUnit = TimeUnit.MILLISECONDS
): Observable<T> = this.publish(Function { shared ->
    val first = shared.takeUntil(Observable.timer(duration, timeUnit)).lastElement().toObservable()
    Observable.merge(first, shared.skipUntil(Observable.timer(duration, timeUnit)))
})

fun <T : Any> Observable<T>.retryWithDelay(
    maxAttempts: Long,
    delayMillis: Long,
    errorCode: Int? = null,
    scheduler: Scheduler = Schedulers.io()
): Observable<T> {
    // One counter per retryWithDelay call, shared by every subscription to the result and never
    // reset.
    val counter = Ref.IntRef()

    return this.retryWhen(Function { flowable ->
        flowable.flatMap(RetryHandler<Throwable, ObservableSource<out Any>>(errorCode, counter, maxAttempts, delayMillis, scheduler))
    })
}

/**
 * Other throwable types give null, so they never match a non-null errorCode and are not retried.
 */
internal fun extractErrorCode(throwable: Throwable): Int? {
    return when (throwable) {
        is ResponseException -> throwable.error.errorCode
        is ApiException -> throwable.errorCode
        is HttpException -> throwable.code()
        else -> null
    }
}

/**
 * Fails with a TimeoutException carrying the message when this does not complete within duration.
 */
fun Completable.timeout(duration: Duration, message: String): Completable =
    this.timeout(duration.inWholeMilliseconds, TimeUnit.MILLISECONDS, Completable.error(TimeoutException(message)))


fun <T : Any> Observable<T>.debug(tag: String = "rxDebug"): Observable<T> {
    val callerClass = try {
        // Index 3 is taken as the caller of debug; any failure leaves the name empty.
        val className = Thread.currentThread().stackTrace[3].className
        className.substring(className.lastIndexOf(".") + 1)
    } catch (e: Exception) {
        ""
    }

    return this
        .doOnSubscribe { Logger.debug(tag, "Subscribed to ${this::class.java.simpleName}, Thread: ${Thread.currentThread().name}, Class: $callerClass") }
        .doOnNext { Logger.debug(tag, "On Next: $it") }
        .doOnError { Logger.debug(tag, "Error! ${it.message}") }
        .doOnComplete { Logger.debug(tag, "Completed.") }
        .doOnDispose { Logger.debug(tag, "Disposed.") }
}

private val onNextStub: (Any) -> Unit = {}
private val onErrorStub: (Throwable) -> Unit = {}
private val onCompleteStub: () -> Unit = {}

fun <T : Any> Observable<T>.subscribeByWith(
    onError: (Throwable) -> Unit = onErrorStub,
    onComplete: () -> Unit = onCompleteStub,
    onNext: (T) -> Unit = onNextStub
): Disposable = this.subscribe(
    asConsumer(onNext),
    asOnErrorConsumer(onError),
    asOnCompleteAction(onComplete)
)

private fun <T : Any> asConsumer(onNext: (T) -> Unit): Consumer<T> =
    if (onNext == onNextStub) Functions.emptyConsumer()
    else Consumer { onNext(it) }

private fun asOnCompleteAction(onComplete: () -> Unit): Action =
    if (onComplete == onCompleteStub) Functions.EMPTY_ACTION
    else Action { onComplete() }

private val onErrorDefault: (Throwable) -> Unit = { e ->
    Logger.error(e.stackTraceToString())
}

private fun asOnErrorConsumer(onError: (Throwable) -> Unit): Consumer<Throwable> =
    if (onError == onErrorStub) Consumer { onErrorDefault(it) }
    else Consumer { onError(it) }

/**
 * Milliseconds, as used by throttleOnClick.
 */
const val DEFAULT_THROTTLE_DURATION = 300L

fun <T : Any> Observable<T>.throttleOnClick(windowDuration: Long = DEFAULT_THROTTLE_DURATION): Observable<T> =
    this.throttleFirst(windowDuration, TimeUnit.MILLISECONDS)

/**
 * The name screens of another version give throttleOnClick: the first item of each window of
 * [windowDuration] milliseconds passes, the rest of that window is dropped.
 */
fun <T : Any> Observable<T>.throttle(windowDuration: Long = DEFAULT_THROTTLE_DURATION): Observable<T> =
    throttleOnClick(windowDuration)

/** Another name screens give throttleOnClick (user events: taps, drawer open/close requests). */
fun <T : Any> Observable<T>.throttleEvents(windowDuration: Long = DEFAULT_THROTTLE_DURATION): Observable<T> =
    throttleOnClick(windowDuration)

/**
 * RxJava's debounce in milliseconds: an item passes once no newer one came for [windowDuration].
 */
fun <T : Any> Observable<T>.debounce(windowDuration: Long = DEFAULT_THROTTLE_DURATION): Observable<T> =
    this.debounce(windowDuration, TimeUnit.MILLISECONDS)


/** Subscribes on the io scheduler and delivers on the main thread. */
fun <T : Any> Observable<T>.applySchedulers(): Observable<T> =
    this.subscribeOn(Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())

/** This subject as a plain stream (callers cannot push into it). */
fun <T : Any> io.reactivex.rxjava3.subjects.Subject<T>.asFlowable(): Observable<T> = this.hide()

/** [throttleOnClick] of [source] (the form the search screens call). */
fun <T : Any> throttleFor(source: Observable<T>): Observable<T> = source.throttleOnClick()

/** RxJava's debounce of [source] in milliseconds. */
fun <T : Any> debounceFor(source: Observable<T>, windowDuration: Long = DEFAULT_THROTTLE_DURATION): Observable<T> =
    source.debounce(windowDuration, TimeUnit.MILLISECONDS)

/** [throttleOnClick] of [clicks] (the function form screens call on their click subjects). */
fun <T : Any> throttleClicks(clicks: Observable<T>): Observable<T> = clicks.throttleOnClick()

fun <T : Any> Observable<T>.shareInScope(bufferSize: Int = 1): Observable<T> = this.replay(bufferSize).refCount()
