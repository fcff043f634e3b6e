package com.veldevia.android.redesign.extentions

import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

/** The name order-flow view models give [debounce]: an item passes once no newer one came for [windowDuration] ms. */
fun <T : Any> Observable<T>.debounceEvents(windowDuration: Long = DEFAULT_THROTTLE_DURATION): Observable<T> =
    debounce(windowDuration, TimeUnit.MILLISECONDS)

/** Every item [delayMillis] ms later (the order-flow screens let a drawer or the map settle first). */
fun <T : Any> Observable<T>.withDelay(delayMillis: Long = DEFAULT_THROTTLE_DURATION): Observable<T> =
    delay(delayMillis, TimeUnit.MILLISECONDS)
