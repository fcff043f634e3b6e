package com.veldevia.android.redesign.ui.customviews

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.CancelButtonState
import io.reactivex.rxjava3.subjects.PublishSubject

abstract class CancelButtonViewModel : BaseCustomViewModel() {

    /**
     * PublishSubject gives no replay: a click before anyone subscribes is lost.
     */
    val clicks: PublishSubject<Unit> = PublishSubject.create()

    val cancelState = CancelButtonState(
        isLoading = mutableStateOf(false)
    ) {
        // Each tap emits one Unit to current subscribers.
        clicks.onNext(Unit)
    }

}
