/*
 * An RxJava filter that passes only FormScreen screen types, the same test ScreenItemMatcher
 * applies.
 */
package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Predicate

object ScreenTypeMatcher : Predicate<AddCreditCardScreenType> {
    override fun test(t: AddCreditCardScreenType): Boolean = t is AddCreditCardScreenType.FormScreen
}
