/*
 * Narrows a GettAddressData stream element to its Data subtype for use as an Rx map function.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

import io.reactivex.rxjava3.functions.Function

internal object AddressDataCaster : Function<GettAddressData, GettAddressData.Data> {
    /**
     * Throws ClassCastException for any non-Data input, so IsAddressDataFilter has to pass first.
     */
    override fun apply(data: GettAddressData): GettAddressData.Data = data as GettAddressData.Data
}
