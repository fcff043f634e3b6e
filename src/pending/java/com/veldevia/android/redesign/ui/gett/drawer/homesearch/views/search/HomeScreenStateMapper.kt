/*
 * Builds the where-to drawer's ShowState from a home search state, its sub-state and a text. The
 * mode given at construction decides the error flag.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search.WhereToDrawerViewModel.WhereToUiMode
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import unnamed.HomeSearchState
import io.reactivex.rxjava3.functions.Function

internal class HomeScreenStateMapper(private val mode: OrderEnums.HomeScreenUiMode) :
    Function<Triple<HomeSearchState, GettStates.HomeSearchSubStates, String>, WhereToUiMode.ShowState> {

    override fun apply(t: Triple<HomeSearchState, GettStates.HomeSearchSubStates, String>): WhereToUiMode.ShowState {
        val state = t.first
        val subState = t.second
        val text = t.third
        // The error is shown only when both hold. For example, an erroring mode with a sub-state
        // that is not the home screen yields false, and so does a home-screen sub-state with a
        // mode not on error.
        val error = mode.isHomeScreenOnError() && subState.isHomeScreen()

        // The text passes through unchanged, while the settings mode, texts and content value are
        // all read from the state itself.
        return WhereToUiMode.ShowState(
            state.settings().mode(),
            SearchAddressTexts.create(state = state),
            error,
            text,
            state.content().value()
        )
    }
}
