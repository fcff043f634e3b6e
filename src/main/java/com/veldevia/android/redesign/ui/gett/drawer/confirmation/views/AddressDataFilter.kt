/*
 * An RxJava predicate that passes a class-and-address pair only when its address part is the Data
 * case, which is the one case AddressDataCaster can cast without throwing.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import kotlin.Pair
import unnamed.CarClassSelection
import io.reactivex.rxjava3.functions.Predicate

internal object AddressDataFilter : Predicate<Pair<CarClassSelection, GettAddressData>> {

    private fun hasAddressData(pair: Pair<CarClassSelection, GettAddressData>): Boolean =
        pair.second is GettAddressData.Data

    override fun test(t: Pair<CarClassSelection, GettAddressData>): Boolean =
        hasAddressData(t)
}
