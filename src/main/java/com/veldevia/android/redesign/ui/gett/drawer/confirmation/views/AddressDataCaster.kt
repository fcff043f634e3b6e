/*
 * Narrows the address half of a class-and-address pair to its Data case for an RxJava stream,
 * keeping the selected class unchanged; apply hands the pair straight to castAddressData.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import kotlin.Pair
import unnamed.CarClassSelection
import io.reactivex.rxjava3.functions.Function as Mapper

internal object AddressDataCaster :
    Mapper<Pair<CarClassSelection, GettAddressData>, Pair<CarClassSelection, GettAddressData.Data>> {

    private fun castAddressData(pair: Pair<CarClassSelection, GettAddressData>): Pair<CarClassSelection, GettAddressData.Data> {
        val (selectedClass, data) = pair
        // Any other address case throws ClassCastException, so a Data check such as
        // AddressDataFilter has to run before this.
        return selectedClass to (data as GettAddressData.Data)
    }

    override fun apply(t: Pair<CarClassSelection, GettAddressData>): Pair<CarClassSelection, GettAddressData.Data> =
        castAddressData(t)
}
