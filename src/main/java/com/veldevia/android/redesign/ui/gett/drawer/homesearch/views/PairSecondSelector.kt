package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import io.reactivex.rxjava3.functions.Function

/**
 * Function for pair second element - converts Pair<T, R> to R.
 */
object PairSecondSelector : Function<Pair<Unit, Boolean>, Boolean> {
    /**
     * The first element is Unit and carries no data, so only the boolean is kept.
     */
    override fun apply(t1: Pair<Unit, Boolean>) = t1.second
}
