/*
 * Drops the first element of a pair, of any type, and returns the HomeSearchSubStates in the
 * second slot.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.gett.enums.GettStates.HomeSearchSubStates

import io.reactivex.rxjava3.functions.Function

object PairSubStateSelector : Function<Pair<Any, HomeSearchSubStates>, HomeSearchSubStates> {

    override fun apply(t: Pair<Any, HomeSearchSubStates>): HomeSearchSubStates {

        return t.second
    }
}
