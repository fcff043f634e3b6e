/*
 * RxJava mapper that casts a GettAddressData to its Data subtype; any other subtype makes the cast
 * throw.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

import io.reactivex.rxjava3.functions.Function

object AddressDataUnwrapper : Function<GettAddressData, GettAddressData.Data> {
    override fun apply(t: GettAddressData): GettAddressData.Data = t as GettAddressData.Data
}
