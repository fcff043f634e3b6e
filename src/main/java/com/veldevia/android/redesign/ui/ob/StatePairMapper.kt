/*
 * Drops the Unit half of a pair and rebuilds the inner Boolean and state pair as a new Pair
 * holding the same two values.
 */
package com.veldevia.android.redesign.ui.ob

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

object StatePairMapper : Function<Pair<Unit, Pair<Boolean, GettStates>>, Pair<Boolean, GettStates>> {
    override fun apply(it: Pair<Unit, Pair<Boolean, GettStates>>): Pair<Boolean, GettStates> {
        val (_, state) = it
        return Pair(state.first, state.second)
    }
}
