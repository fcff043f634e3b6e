/*
 * Keeps only the Boolean second value of a pair of any first type, for use as an RxJava map step.
 */
package com.veldevia.android.redesign.ui.fake.map

import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

object SecondBooleanSelector : Function<Pair<*, Boolean>, Boolean> {

    override fun apply(t: Pair<*, Boolean>): Boolean = selectBoolean(t)

    private fun selectBoolean(pair: Pair<*, Boolean>): Boolean = pair.second
}
