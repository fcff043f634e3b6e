/*
 * Lets only GettAddressData.Data through, which the cast in ResultLocationMapper depends on; other
 * variants are dropped.
 */
package com.veldevia.android.redesign.ui.gett.views

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Predicate as Condition

class LoadedResultFilter : Condition<GettAddressData> {
    override fun test(t: GettAddressData): Boolean {
        return t is GettAddressData.Data
    }
}
