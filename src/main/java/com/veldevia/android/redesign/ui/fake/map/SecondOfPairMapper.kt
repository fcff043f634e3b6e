/*
 * Discards the nested Int and state pair and returns the Boolean paired with it.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

object SecondOfPairMapper : Function<Pair<Pair<Int, GettStates>, Boolean>, Boolean> {
    override fun apply(pair: Pair<Pair<Int, GettStates>, Boolean>) = pair.second
}
