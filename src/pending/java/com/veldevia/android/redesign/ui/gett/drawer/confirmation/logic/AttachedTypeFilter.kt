package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import unnamed.ConfirmationDrawerNavigator
import io.reactivex.rxjava3.functions.Predicate as ThrowingPredicate

/**
 * Passes only Destination address types; every other type is dropped.
 */
object AttachedTypeFilter : ThrowingPredicate<ConfirmationDrawerNavigator.AddressType2> {
    override fun test(t: ConfirmationDrawerNavigator.AddressType2): Boolean =
        t is ConfirmationDrawerNavigator.AddressType2.Destination
}
