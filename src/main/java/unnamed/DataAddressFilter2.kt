/*
 * Predicate that holds only for GettAddressData.Data, so other address states fail.
 */
package unnamed

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

/**
 * Passes only [GettAddressData.Data] items through.
 */
object DataAddressFilter2 : ThrowingPredicate<GettAddressData> {

    override fun test(it: GettAddressData) = it is GettAddressData.Data
}
