/*
 * Turns cancel-button taps into an observable stream: the button state pairs a cancel label with a
 * click handler that emits on clicks.
 */
package com.veldevia.android.redesign.ui.customviews

import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.toMutableState
import unnamed.CancelButtonState
import io.reactivex.rxjava3.subjects.PublishSubject

abstract class CancelButtonViewModel : BaseCustomViewModel() {

    /**
     * A PublishSubject delivers only to current subscribers, so taps before anyone subscribes are
     * dropped.
     */
    val clicks: PublishSubject<Unit> = PublishSubject.create()

    val cancelState = CancelButtonState(
        textCollapsed = NativeText.Resource(R.string.cancel).toMutableState(),
        onClick = {
            clicks.onNext(Unit)
        }
    )

}
