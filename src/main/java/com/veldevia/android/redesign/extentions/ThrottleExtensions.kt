package com.veldevia.android.redesign.extentions

import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

/** Lets the first item of every [windowMillis] window through and drops the rest of the window. */
fun <T : Any> Observable<T>.throttleFirstMillis(windowMillis: Long): Observable<T> =
    throttleFirst(windowMillis, TimeUnit.MILLISECONDS)
