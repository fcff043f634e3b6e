/*
 * Keeps a flag and state pair only when the state is a home screen; the Boolean half is ignored.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import kotlin.Pair
import io.reactivex.rxjava3.functions.Predicate

object StatePairFilter : Predicate<Pair<Boolean, GettStates>> {
    override fun test(it: Pair<Boolean, GettStates>): Boolean {
        return it.second.isHomeScreen()
    }
}
