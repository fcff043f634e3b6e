/*
 * Yields true only when the first flag of the pair is true and the second is false.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import io.reactivex.rxjava3.functions.Function

object AndNotMapper : Function<Pair<Boolean, Boolean>, Boolean> {
    override fun apply(bpair: Pair<Boolean, Boolean>): Boolean {
        val (a, b) = bpair
        return a && !b
    }
}
