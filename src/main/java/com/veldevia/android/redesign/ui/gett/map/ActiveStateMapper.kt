/*
 * Maps a GettStates value to whether it is the home screen, for use as an RxJava mapping function.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

internal object ActiveStateMapper : Function<GettStates, Boolean> {

    override fun apply(state: GettStates): Boolean = state.isHomeScreen()
}
