/*
 * Maps a pair of a flag and an address list to just the list, dropping the Boolean, as an RxJava
 * map step.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

object AddressListExtractor : Function<Pair<Boolean, List<GettAddress>>, List<GettAddress>> {
    override fun apply(
        it: Pair<Boolean, List<GettAddress>>
    ): List<GettAddress> {
        return it.second
    }
}
