package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.core.ObservableSource as StreamSource
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * Maps each emission to the first of the view model's current [GettStates].
 */
class StateStreamFlatMapper(
    private val model: ClassSelectorDrawerViewModel,
) : ThrowingFunction<Boolean, StreamSource<out GettStates>> {

    /**
     * The Boolean input is ignored. take(1L) makes each inner stream emit at most one current
     * state and then complete, so later state changes are not followed.
     */
    override fun apply(it: Boolean): StreamSource<out GettStates> =
        model.gettFlow.observeStates().take(1L)
}
