/*
 * Maps a pair of an Int-state pair and a Boolean to just the Boolean, dropping the nested pair.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

object BooleanPairExtractor : Function<Pair<Pair<Int, GettStates>, Boolean>, Boolean> {
    override fun apply(t: Pair<Pair<Int, GettStates>, Boolean>) = t.second
}
