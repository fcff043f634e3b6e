/*
 * Reduces each home search state to its homeSearchSubStates value, discarding the rest of the
 * state object.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function

internal object SubStateMapper : Function<GettStates.HomeSearchState, GettStates.HomeSearchSubStates> {
    override fun apply(t: GettStates.HomeSearchState): GettStates.HomeSearchSubStates {
        return t.homeSearchSubStates
    }

}
