package com.veldevia.android.redesign.ui.gett.map

import unnamed.Ca2
import unnamed.QV0

class InMoveDebounceMapper(private val model: GettMapViewModel) : QV0<Boolean, Ca2<out Boolean>> {
    override fun apply(t: Boolean): Ca2<out Boolean> {
        // Ignores t; the result comes from the notifier's in-move stream with NotInMovePredicate.
        return GettMapViewModel.getMapNotifier(model).observeInMove().Y(NotInMovePredicate)
            .m1(1L)
    }
}
