/*
 * RxJava filter passing a boolean stream's true values and dropping false ones.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import io.reactivex.rxjava3.functions.Predicate
object IdentityBooleanPredicate : Predicate<Boolean> {
    override fun test(t: Boolean): Boolean {
        return t
    }
}
