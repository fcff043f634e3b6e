package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function as ic1

internal object SubStateMapper : ic1<GettStates.HomeState, GettStates.HomeSearchSubStates> {
    /**
     * Reduces the home state to its sub-state, so later steps see only that value.
     */
    override fun apply(t: GettStates.HomeState): GettStates.HomeSearchSubStates {
        return t.subState
    }

}
