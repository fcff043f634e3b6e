/*
 * Ignores its input and returns a stream that emits once, with the first false from the view
 * model's move-in-progress flag, then completes.
 */
package com.veldevia.android.redesign.ui.gett.map

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class InMoveDebounceMapper(private val model: GettMapViewModel) : Function<Boolean, ObservableSource<out Boolean>> {
    override fun apply(t: Boolean): ObservableSource<out Boolean> {
        return model.mapNotifier.getMoveInProgress().filter(NotInMovePredicate)
            .take(1L)
    }
}
