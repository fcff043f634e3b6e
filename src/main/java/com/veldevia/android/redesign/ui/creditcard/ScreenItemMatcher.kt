/*
 * An RxJava filter that passes only FormScreen screen types. Its test is identical to
 * ScreenTypeMatcher's.
 */
package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Predicate

object ScreenItemMatcher : Predicate<AddCreditCardScreenType> {
    override fun test(t: AddCreditCardScreenType): Boolean = t is AddCreditCardScreenType.FormScreen
}
