/*
 * Drops the first element of each pair and emits only its Boolean second element.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import io.reactivex.rxjava3.functions.Function
internal object PairSecondBoolean : Function<Pair<Any, Boolean>, Boolean> {
    override fun apply(t: Pair<Any, Boolean>): Boolean = t.second
}
