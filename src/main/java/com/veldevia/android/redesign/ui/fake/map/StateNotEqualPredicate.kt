/*
 * Accepts any GettStates that is not equal, by equals, to the state given at construction.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.Predicate

class StateNotEqualPredicate(private val state: GettStates) : Predicate<GettStates> {
        override fun test(it: GettStates): Boolean = it != state
    }
