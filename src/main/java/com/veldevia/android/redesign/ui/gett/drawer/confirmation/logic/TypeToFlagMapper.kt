/*
 * Reads the fromMap flag from an address type, ignoring which subtype it is.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import unnamed.ConfirmationDrawerNavigator
import io.reactivex.rxjava3.functions.Function

object TypeToFlagMapper : Function<ConfirmationDrawerNavigator.AddressType, Boolean> {
    override fun apply(type: ConfirmationDrawerNavigator.AddressType) = type.fromMap
}
