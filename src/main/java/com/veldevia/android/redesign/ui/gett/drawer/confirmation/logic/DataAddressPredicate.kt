/*
 * Makes the same test as DataAddressFilter: true only for GettAddressData.Data, with the Boolean
 * return type inferred.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Predicate

object DataAddressPredicate : Predicate<GettAddressData> {
    override fun test(it: GettAddressData) = it is GettAddressData.Data
}
