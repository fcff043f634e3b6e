/*
 * Tags an address with its ride role: pickup, destination with optional position, or stop point
 * with required position; each subclass hands its address to the shared gettAddress property.
 */
package com.veldevia.android.redesign.model.address

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import java.io.Serializable

sealed class AddressType(val gettAddress: GettAddress) : Serializable {
    data class Pickup(private val _gettAddress: GettAddress) : AddressType(gettAddress = _gettAddress), Serializable

    data class Destination(
        private val _gettAddress: GettAddress,
        val position: Int? = null
    ) : AddressType(_gettAddress), Serializable

    data class StopPoint(private val _gettAddress: GettAddress, val position: Int) : AddressType(_gettAddress), Serializable
}
