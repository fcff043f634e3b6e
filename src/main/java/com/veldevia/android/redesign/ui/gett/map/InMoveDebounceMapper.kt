package com.veldevia.android.redesign.ui.gett.map

import io.reactivex.rxjava3.core.ObservableSource as Ca2
import io.reactivex.rxjava3.functions.Function as QV0

class InMoveDebounceMapper(private val model: GettMapViewModel) : QV0<Boolean, Ca2<out Boolean>> {
    override fun apply(t: Boolean): Ca2<out Boolean> {
        // Ignores t; the result comes from the notifier's in-move stream with NotInMovePredicate.
        return model.mapNotifier.getMoveInProgress().filter(NotInMovePredicate)
            .take(1L)
    }
}
