/*
 * Maps a car class selection to true when its state is blocked or suspended, otherwise false.
 */
package com.veldevia.android.redesign.ui.ob

import unnamed.CarClassSelection
import io.reactivex.rxjava3.functions.Function

object BlockedStateMapper : Function<CarClassSelection, Boolean> {
   override fun apply(it: CarClassSelection): Boolean =
      it.state.isBlocked || it.state.isSuspended
}
