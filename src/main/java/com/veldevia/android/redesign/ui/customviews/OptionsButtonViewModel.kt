/*
 * Exposes the options button's state and turns each click on it into an emission on optionsClicks
 * for subscribers.
 */
package com.veldevia.android.redesign.ui.customviews

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.OptionsButtonState as OptionsState

abstract class OptionsButtonViewModel : BaseCustomViewModel() {

    /**
     * A PublishSubject does not replay, so only clicks made after subscribing are received.
     */
    val optionsClicks: PublishSubject<Unit> = PublishSubject.create()

    val optionsState = OptionsState(mutableStateOf(false)) {
        optionsClicks.onNext(Unit)
    }
}
