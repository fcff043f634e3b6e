/*
 * Passes only home-screen states; PwgStateStreamMapper uses it to wait for one.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Predicate

object StatePredicate : Predicate<GettStates> {
    override fun test(state: GettStates): Boolean = state.isHomeScreen()
}
