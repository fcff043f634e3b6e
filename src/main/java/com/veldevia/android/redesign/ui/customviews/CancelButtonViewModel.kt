package com.veldevia.android.redesign.ui.customviews

import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import unnamed.CancelButtonState
import io.reactivex.rxjava3.subjects.PublishSubject

abstract class CancelButtonViewModel : BaseCustomViewModel() {

    /**
     * PublishSubject gives no replay: a click before anyone subscribes is lost.
     */
    val clicks: PublishSubject<Unit> = PublishSubject.create()

    val cancelState = CancelButtonState(
        onClick = {
            // Each tap emits one Unit to current subscribers.
            clicks.onNext(Unit)
        }
    )

}
