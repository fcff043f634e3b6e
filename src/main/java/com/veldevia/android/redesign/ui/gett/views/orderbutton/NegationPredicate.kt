/*
 * RxJava filter passing only the false values of a boolean stream.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import io.reactivex.rxjava3.functions.Predicate
object NegationPredicate : Predicate<Boolean> {
    override fun test(t: Boolean): Boolean {
        return !t
    }
}
