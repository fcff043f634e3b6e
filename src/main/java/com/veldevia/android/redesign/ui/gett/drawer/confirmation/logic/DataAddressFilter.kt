package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Predicate as ThrowingPredicate

/**
 * Keeps only Data addresses, because DataAddressCaster throws on any other.
 */
object DataAddressFilter : ThrowingPredicate<GettAddressData> {
    override fun test(t: GettAddressData): Boolean =
        t is GettAddressData.Data
}
