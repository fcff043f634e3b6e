/*
 * Drops the Unit trigger from each triple and keeps the flag and home search state as a pair, in
 * their original order.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

object TriggerStatePairMapper : Function<Triple<Unit, Boolean, GettStates.HomeSearchState>,
        Pair<Boolean, GettStates.HomeSearchState>> {
    override fun apply(it: Triple<Unit, Boolean, GettStates.HomeSearchState>):
            Pair<Boolean, GettStates.HomeSearchState> = Pair(it.second, it.third)
}
