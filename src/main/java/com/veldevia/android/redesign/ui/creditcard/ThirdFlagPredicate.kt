/*
 * An RxJava filter that passes a screen-type, settings and flag triple only when its third,
 * Boolean element is true.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Predicate

object ThirdFlagPredicate : Predicate<Triple<AddCreditCardScreenType, UserSettings, Boolean>> {
    override fun test(t: Triple<AddCreditCardScreenType, UserSettings, Boolean>): Boolean = t.third
}
