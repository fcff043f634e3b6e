package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.gett.views.orderbutton.ConfirmOrderButtonViewModel.ConfirmUiMode
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.Observable as az2
import io.reactivex.rxjava3.functions.Function as ub1
import io.reactivex.rxjava3.core.ObservableSource as yz2
object ErrorDelayMapper : ub1<Pair<ConfirmUiMode, ConfirmUiMode?>, yz2<out ConfirmUiMode>> {
    override fun apply(it: Pair<ConfirmUiMode, ConfirmUiMode?>): yz2<out ConfirmUiMode> {
        val mode = it.first
        val previous = it.second
        // Hold the new mode back briefly when it directly follows the loading state
        return if (mode.shouldDelayAfterLoading() && previous is ConfirmUiMode.Loading) {
            az2.just(mode).delay(300L, TimeUnit.MILLISECONDS)
        } else {
            az2.just(mode)
        }
    }
}
