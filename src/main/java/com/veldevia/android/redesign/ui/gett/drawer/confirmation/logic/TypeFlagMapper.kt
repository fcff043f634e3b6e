/*
 * Maps an AddressType to its fromMap Boolean, turning a stream of address types into a stream of
 * flags.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import unnamed.ConfirmationDrawerNavigator
import io.reactivex.rxjava3.functions.Function

object TypeFlagMapper : Function<ConfirmationDrawerNavigator.AddressType, Boolean> {
    override fun apply(
        type: ConfirmationDrawerNavigator.AddressType
    ): Boolean = type.fromMap
}
