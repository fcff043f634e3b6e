/*
 * Converts the latest pair of search state and repository state into action bar params for
 * ActionBarDrawerViewModel.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.HomeSearchState
import io.reactivex.rxjava3.functions.Function

internal object ActionBarParamsMapper : Function<Pair<GettStates.HomeSearchState, HomeSearchState>, ActionBarDrawerViewModel.ActionBarParams> {
    override fun apply(pair: Pair<GettStates.HomeSearchState, HomeSearchState>): ActionBarDrawerViewModel.ActionBarParams {
        val state = pair.first
        val title = pair.second.media.serverStrings.title
        // The action bar is enabled only on the SEARCH_SCREEN substate. Touches are ignored only
        // when a previous state exists and blocks touches, so a null prevState gives true.
        return ActionBarDrawerViewModel.ActionBarParams(
                title,
                state.homeSearchSubStates() == GettStates.HomeSearchSubStates.SEARCH_SCREEN,
                !(state.prevState()?.blocksTouches() ?: false)
        )
    }
}
