/*
 * Pairs a state with a Boolean, keeping the state first, giving the nested pair that
 * QuadrupleFlattenMapper later unpacks.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.BiFunction

// (GettStates, Boolean) → Pair
object StatePairMapper : BiFunction<GettStates, Boolean, Pair<GettStates, Boolean>> {
    override fun apply(t1: GettStates, t2: Boolean): Pair<GettStates, Boolean> {
        return Pair(t1, t2)
    }
}
