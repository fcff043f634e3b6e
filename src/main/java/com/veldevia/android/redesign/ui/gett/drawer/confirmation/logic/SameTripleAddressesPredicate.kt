/*
 * Compares two address triples. Pickup and drop-off are compared with ==, and the stop lists are
 * compared with the project's same extension.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.extentions.same
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import kotlin.Triple
import io.reactivex.rxjava3.functions.BiPredicate

object SameTripleAddressesPredicate :
    BiPredicate<Triple<GettAddressData, GettAddressData, List<GettAddress>>, Triple<GettAddressData, GettAddressData, List<GettAddress>>> {
    override fun test(
        prev: Triple<GettAddressData, GettAddressData, List<GettAddress>>,
        next: Triple<GettAddressData, GettAddressData, List<GettAddress>>
    ): Boolean {
        val (prevPickupAddressData, prevDropfOffAddressData, prevAddressList) = prev
        val (nextPickupAddressData, nextDropfOffAddressData, nextAddressList) = next
        // All three parts must match. A change in any one of them, such as an added stop, yields
        // false.
        return prevPickupAddressData == nextPickupAddressData && prevDropfOffAddressData == nextDropfOffAddressData &&
                prevAddressList.same(nextAddressList)
    }
}
