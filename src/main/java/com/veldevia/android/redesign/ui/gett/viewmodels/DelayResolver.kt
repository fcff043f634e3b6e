package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode.Loading

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.TimeUnit

import kotlin.Pair

/**
 * Delay resolver: a mode with active content that follows a loading state
 * is emitted after 300 ms, every other mode immediately.
 */
val DelayResolver: Function<Pair<ConfirmOrderUiMode, ConfirmOrderUiMode?>, ObservableSource<out ConfirmOrderUiMode>> =
    Function { pair ->
        val current = pair.first
        val previous = pair.second
        // Only a loading-to-content switch is held back. A null or other previous mode goes
        // through at once.
        if (current.isActionState() && previous is Loading) {
            // delay uses RxJava's default computation scheduler, so the item arrives off the
            // calling thread.
            Observable.just(current).delay(300, TimeUnit.MILLISECONDS)
        } else {
            Observable.just(current)
        }
    }
