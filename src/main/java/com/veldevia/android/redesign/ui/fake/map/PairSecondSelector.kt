/*
 * Drops the first value of a pair and keeps the GettStates, so combined streams can continue with
 * the screen state alone.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

object PairSecondSelector : Function<Pair<Any?, GettStates>, GettStates> {

    override fun apply(t: Pair<Any?, GettStates>): GettStates =  selectState(t)
    
    private fun selectState(pair: Pair<Any?, GettStates>): GettStates = pair.second
}
