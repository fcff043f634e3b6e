/*
 * Maps a Boolean to a single fade value: false yields 1 at once, while true waits on the view
 * model's drawer offsets.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.ObservableSource
internal class DelayedFadeFlow(private val model: ConfirmOrderButtonViewModel) :
    Function<Boolean, ObservableSource<out Float>> {
    override fun apply(t: Boolean): ObservableSource<out Float> {
        return if (t) {
            // Starting with 0 means a drawer that never moves still emits 0 after 100 ms of quiet.
            // Otherwise the first offset that holds for 100 ms wins, and take(1) then completes
            // the stream.
            model.drawerController.drawerOffsetSubject.startWithItem(0f)
                .debounce(100L, TimeUnit.MILLISECONDS)
                .take(1L)
        } else {
            Observable.just(1f)
        }
    }
}
