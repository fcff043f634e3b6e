package com.veldevia.android.redesign.extentions

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

/**
 * Milliseconds a [delayed] stream waits before it passes an event on (lets a tap's ripple or a
 * closing sheet finish before the screen reacts).
 */
const val DEFAULT_EVENT_DELAY = 300L

/**
 * Passes each event on after [delayMillis], on the main thread (the events drive UI work).
 */
fun <T : Any> Observable<T>.delayed(delayMillis: Long = DEFAULT_EVENT_DELAY): Observable<T> =
    this.delay(delayMillis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())

/**
 * One upstream subscription for all subscribers of an event stream (taps, chosen items).
 */
fun <T : Any> Observable<T>.shared(): Observable<T> = this.share()

/**
 * One upstream subscription for all subscribers of a value stream; a late subscriber gets the
 * latest value at once.
 */
fun <T : Any> Observable<T>.sharedStream(): Observable<T> = this.replay(1).refCount()

/**
 * A person's name as shown in a contact row: outer blanks dropped, inner runs of blanks made one
 * space, each word starting with a capital letter.
 */
fun String.formatName(): String =
    this.trim()
        .split(Regex("\\s+"))
        .filter { it.isNotEmpty() }
        .joinToString(" ") { word -> word.replaceFirstChar { it.uppercase() } }
