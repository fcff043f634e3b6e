/*
 * Picks the first-time flag from the app profile that fits the flow: the business flag when the
 * input is true, the B2C flag when it is false.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import unnamed.AppProfile
import io.reactivex.rxjava3.functions.Predicate

object BusinessChangePredicate : Predicate<Boolean> {
    override fun test(isChangedToBusiness: Boolean) = isChangedToBusiness && AppProfile.getInstance().isOrderForSomeoneElseFirstTime ||
                !isChangedToBusiness && AppProfile.getInstance().isOrderForSomeoneElseFirstTimeB2c
}
