/*
 * Rx predicate passing only address data of the Data subtype, so DataAddressCaster's cast
 * succeeds.
 */
package unnamed

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object DataAddressFilter : RxPredicate<GettAddressData> {
    override fun test(it: GettAddressData): Boolean {
        return it is GettAddressData.Data
    }
}
