/*
 * Passes only the Pickup address type; every other AddressType subtype fails the test.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import unnamed.ConfirmationDrawerNavigator
import io.reactivex.rxjava3.functions.Predicate

object IsPickupTypePredicate : Predicate<ConfirmationDrawerNavigator.AddressType> {
    override fun test(type: ConfirmationDrawerNavigator.AddressType) = type is ConfirmationDrawerNavigator.AddressType.Pickup
}
