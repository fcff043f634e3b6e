/*
 * Turns a lock decision into a single Unit, emitted at once when false and after one second when
 * true.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.ObservableSource
internal object TouchLockDelay : Function<Boolean, ObservableSource<out Unit>> {
    override fun apply(t: Boolean): ObservableSource<out Unit> =
        if (t) {
            // By default, delay emits on RxJava's computation scheduler, not the caller's thread.
            Observable.just(Unit)
                .delay(1000L, TimeUnit.MILLISECONDS)
        } else {
            Observable.just(Unit)
        }
}
