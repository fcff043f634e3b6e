/*
 * Returns the Boolean second element of a nested pair, discarding the inner (Int, GettStates)
 * pair.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

val PairSecondMapper = Function<Pair<Pair<Int, GettStates>, Boolean>, Boolean> {
    it.second
}
