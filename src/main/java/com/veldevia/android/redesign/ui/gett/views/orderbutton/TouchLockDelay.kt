package com.veldevia.android.redesign.ui.gett.views.orderbutton

import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.ObservableSource as yz2
internal object TouchLockDelay : Function<Boolean, yz2<out Unit>> {
    override fun apply(t: Boolean): yz2<out Unit> =
        if (t) {
            Observable.just(Unit)
                .delay(1000L, TimeUnit.MILLISECONDS)
        } else {
            Observable.just(Unit)
        }
}
