/*
 * Maps a Boolean to true only when it is true and FtuGate is off.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap

import io.reactivex.rxjava3.functions.Function
import unnamed.FtuGate

internal object DraggableMapper :
    Function<Boolean, Boolean> {

    override fun apply(it: Boolean) = FtuGate.isEnabled.not() && it
}
