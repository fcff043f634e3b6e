/*
 * Maps an app state to whether that state reports itself as active.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

object StateActiveMapper : Function<GettStates, Boolean> {
    override fun apply(gettState: GettStates) = gettState.isActive()
}
