/*
 * An RxJava predicate that passes only Destination address types and drops every other AddressType
 * subtype from the stream.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import unnamed.ConfirmationDrawerNavigator
import io.reactivex.rxjava3.functions.Predicate

object AttachedTypeFilter : Predicate<ConfirmationDrawerNavigator.AddressType> {
    override fun test(t: ConfirmationDrawerNavigator.AddressType): Boolean =
        t is ConfirmationDrawerNavigator.AddressType.Destination
}
