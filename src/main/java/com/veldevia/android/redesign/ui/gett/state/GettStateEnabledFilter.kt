/*
 * Lets a state and flag pair through only when the state is a confirmation state and the flag is
 * true.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import kotlin.Pair
import io.reactivex.rxjava3.functions.Predicate

object GettStateEnabledFilter : Predicate<Pair<GettStates, Boolean>> {
    override fun test(t: Pair<GettStates, Boolean>): Boolean {
        return t.first.isConfirmationState() && t.second
    }
}
