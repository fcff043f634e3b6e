/*
 * Holds one address slot, either Data wrapping a GettAddress or Empty, plus a mutable trigger
 * naming the pickup, destination or stop-point source that filled it. text, addressOrNull and
 * adaptToCarClass forward to the wrapped address and treat Empty as blank. Equality and hashing
 * depend on the address only, never on the trigger.
 */
package com.veldevia.android.redesign.model.streamdataholders

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import java.io.Serializable
import java.util.Objects

@StabilityInferred(parameters = 0)
sealed class GettAddressData : Serializable {

    /** The address when there is one ([Data]), else null. */
    open val address: GettAddress? get() = null

    @StabilityInferred(parameters = 0)
    data class Data(override val address: GettAddress) : GettAddressData()

    @StabilityInferred(parameters = 0)
    data object Empty : GettAddressData()

    /**
     * Records the source of an address change, and None is the default when no source has been
     * set.
     */
    @StabilityInferred(parameters = 1)
    sealed class GettAddressTrigger : Serializable {

        @StabilityInferred(parameters = 1)
        data object None : GettAddressTrigger()

        @StabilityInferred(parameters = 1)
        data class Pickup(val trigger: OrderDataInteractor.PickupTriggerSource) : GettAddressTrigger()

        @StabilityInferred(parameters = 1)
        data class Destination(val trigger: OrderDataInteractor.DestinationTriggerSource) :
            GettAddressTrigger()

        /**
         * Unlike Pickup and Destination, this is a plain class whose hand-written equals, hashCode
         * and toString all read trigger.
         */
        @StabilityInferred(parameters = 1)
        class Stops protected constructor() : GettAddressTrigger() {
            lateinit var trigger: OrderDataInteractor.StopPointsTriggerSource
                private set

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Stops) return false
                return trigger == other.trigger
            }

            override fun hashCode(): Int = trigger.hashCode()

            override fun toString(): String = "Stops(trigger=$trigger)"
        }

        /**
         * Null for every case except Pickup, and destinationSource works the same way for
         * Destination.
         */
        val pickupSource: OrderDataInteractor.PickupTriggerSource?
            get() = if (this is Pickup)
                this.trigger
            else null

        val destinationSource: OrderDataInteractor.DestinationTriggerSource?
            get() = if (this is Destination)
                this.trigger
            else null

    }

    val text: String
        get() = when (this) {
            is Empty -> ""
            is Data -> address.text
        }

    /**
     * Builds a new Data, whose trigger starts as None because trigger is not a constructor
     * property.
     */
    fun adaptToCarClass(carClass: CarClass, type: GettAddressType): GettAddressData =
        when (this) {
            is Empty -> this
            is Data -> Data(address.adaptToCarClass(carClass, type))
        }

    /**
     * Declared in the body, so Data's copy, equals and hashCode do not include it, and a rebuilt
     * value does not inherit it.
     */
    var trigger: GettAddressTrigger = GettAddressTrigger.None

    /**
     * Gives the same value as address: null for Empty and the wrapped address for Data.
     */
    val addressOrNull: GettAddress?
        get() = if (this is Empty) null
        else (this as Data).address

    /**
     * None gives false. Every other case returns the opposite of its source's isUserInitiated
     * value.
     */
    val isAutoTriggered: Boolean
        get() =
            when (val trigger = trigger) {
                is GettAddressTrigger.None -> false
                is GettAddressTrigger.Destination -> !trigger.trigger.isUserInitiated
                is GettAddressTrigger.Pickup -> !trigger.trigger.isUserInitiated
                is GettAddressTrigger.Stops -> !trigger.trigger.isUserInitiated
            }

    /**
     * Empty equals only Empty, and a Data equals another Data whose address matches under
     * GettAddress.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is GettAddressData) return false
        return when (this) {
            is Empty -> other is Empty
            is Data -> other is Data && this.address == other.address
        }
    }

    /**
     * Every Empty shares one constant hash, and Data uses its address's hash, which matches
     * equals.
     */
    override fun hashCode(): Int {
        return when (this) {
            is Empty -> Objects.hash("")
            is Data -> this.address.hashCode()
        }
    }
}
