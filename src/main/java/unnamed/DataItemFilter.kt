/*
 * Predicate that passes GettAddressData.Data items and rejects every other address state.
 */
package unnamed

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

/**
 * Passes only [GettAddressData.Data] items through.
 */
object DataItemFilter : ThrowingPredicate<GettAddressData> {

    override fun test(it: GettAddressData) = it is GettAddressData.Data
}
