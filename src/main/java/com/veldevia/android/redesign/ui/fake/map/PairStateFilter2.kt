package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import kotlin.Pair
import unnamed.Predicate

object PairStateFilter2 : Predicate<Pair<*, GettStates>> {

    override fun test(t: Pair<*, GettStates>): Boolean = matchesState(t)
   
    
    /**
     * Passes pairs whose state is the confirmation (full-screen map) state, whatever the first value.
     */
    private fun matchesState(pair: Pair<*, GettStates>): Boolean = pair.second.isConfirmationState()
}
