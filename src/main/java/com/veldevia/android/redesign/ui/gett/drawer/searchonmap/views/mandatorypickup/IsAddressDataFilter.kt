/*
 * Passes only GettAddressData.Data elements, which guards the cast in AddressDataCaster.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

import io.reactivex.rxjava3.functions.Predicate

internal object IsAddressDataFilter : Predicate<GettAddressData> {
    /**
     * Every other subtype is dropped from the stream.
     */
    override fun test(data: GettAddressData): Boolean = data is GettAddressData.Data
}
