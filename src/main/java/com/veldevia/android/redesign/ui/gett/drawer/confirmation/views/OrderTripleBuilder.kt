/*
 * Holds a selected class and its address Data from construction, then pairs them with each
 * OrderData it maps into a (class, address, order) triple.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import kotlin.Triple
import unnamed.CarClassSelection
import io.reactivex.rxjava3.functions.Function as Mapper

internal class OrderTripleBuilder(
    private val selectedClass: CarClassSelection,
    private val data: GettAddressData.Data
) : Mapper<OrderData, Triple<CarClassSelection, GettAddressData.Data, OrderData>> {
    /**
     * The same two captured values go into every triple, so a new instance is needed to change
     * them.
     */
    fun combineWithOrder(orderData: OrderData): Triple<CarClassSelection, GettAddressData.Data, OrderData> =
        Triple(selectedClass, data, orderData)

    override fun apply(t: OrderData): Triple<CarClassSelection, GettAddressData.Data, OrderData> =
        combineWithOrder(t)
}
