/*
 * Turns a pair of new and previous confirm-button modes into a one-item stream of the new mode,
 * delaying it only when it is an action state that comes straight after Loading.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.ObservableSource
object ErrorDelayMapper : Function<Pair<ConfirmOrderUiMode, ConfirmOrderUiMode?>, ObservableSource<out ConfirmOrderUiMode>> {
    override fun apply(it: Pair<ConfirmOrderUiMode, ConfirmOrderUiMode?>): ObservableSource<out ConfirmOrderUiMode> {
        val mode = it.first
        val previous = it.second
        // Hold the new mode back briefly when it directly follows the loading state
        return if (mode.isActionState() && previous is ConfirmOrderUiMode.Loading) {
            // delay runs on RxJava's computation scheduler by default, so the mode arrives 300 ms
            // later on another thread.
            Observable.just(mode).delay(300L, TimeUnit.MILLISECONDS)
        } else {
            // Any pair whose previous mode is null or not Loading emits at once.
            Observable.just(mode)
        }
    }
}
