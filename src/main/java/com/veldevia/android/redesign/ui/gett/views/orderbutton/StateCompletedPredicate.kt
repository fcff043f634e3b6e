/*
 * RxJava filter on a ((division, number), state) pair that passes when the state is completed,
 * ignoring the division and the number.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.legacy.model.CarDivision
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Predicate
object StateCompletedPredicate : Predicate<Pair<Pair<CarDivision, Long?>, GettStates>> {
    override fun test(t: Pair<Pair<CarDivision, Long?>, GettStates>): Boolean {
        return t.second.isCompleted
    }
}
