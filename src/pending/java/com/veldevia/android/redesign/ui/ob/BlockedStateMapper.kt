package com.veldevia.android.redesign.ui.ob

import unnamed.CarClassSelection
import io.reactivex.rxjava3.functions.Function as QV0

/**
 * True when the selection is either blocked or suspended, otherwise false.
 */
object BlockedStateMapper : QV0<CarClassSelection, Boolean> {
   override fun apply(it: CarClassSelection): Boolean =
      it.state.isBlocked || it.state.isSuspended
}
