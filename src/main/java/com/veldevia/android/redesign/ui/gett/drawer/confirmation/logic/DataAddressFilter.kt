/*
 * An RxJava predicate that passes only GettAddressData.Data values, which lets a following
 * DataAddressCaster cast succeed.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Predicate

object DataAddressFilter : Predicate<GettAddressData> {
    override fun test(t: GettAddressData): Boolean =
        t is GettAddressData.Data
}
