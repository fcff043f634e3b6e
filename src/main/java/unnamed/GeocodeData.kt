package unnamed

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupUserSelection
import com.veldevia.android.redesign.ui.orderflow.drawer.views.searchonmap.SuggestedItemDetails
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import java.io.Serializable

/**
 * An address slot of the order (pickup or destination): [Empty] while nothing is set, [Data] or
 * [Found] with a geocode (set, or found by a reverse-geocode lookup), [Resolved] with a full
 * address that can carry a contact.
 */
sealed class GeocodeData : Serializable {

    object Empty : GeocodeData() {
        /** Lets callers write `GeocodeData.Empty()`; there is only one empty value. */
        operator fun invoke(): Empty = this

        private fun readResolve(): Any = Empty

        override fun toString(): String = "Empty"
    }

    data class Data(val geocode: Geocode) : GeocodeData() {
        /** The suggested pickup points the slot was chosen among (order-flow pickup drawers); none unless given. */
        var suggestedItems: ArrayList<SuggestedItemDetails> = arrayListOf()
            private set

        /** The mandatory pickup zone, group and point the slot was chosen with; null unless given. */
        var mandatoryPickupUserSelection: MandatoryPickupUserSelection? = null
            private set

        constructor(
            geocode: Geocode,
            suggestedItems: ArrayList<SuggestedItemDetails>,
            mandatoryPickupUserSelection: MandatoryPickupUserSelection?,
        ) : this(geocode) {
            this.suggestedItems = suggestedItems
            this.mandatoryPickupUserSelection = mandatoryPickupUserSelection
        }
    }

    data class Found(val geocode: Geocode) : GeocodeData()

    data class Resolved(val resolvedAddress: GettAddress) : GeocodeData()

    /**
     * Whether [other] holds the same slot: both empty, both set (or found) at the same place
     * (Geocode.isSameLocation), or the same resolved address.
     */
    fun isSame(other: GeocodeData): Boolean = when (this) {
        is Empty -> other is Empty
        is Data -> other is Data && geocode.isSameLocation(other.geocode)
        is Found -> other is Found && geocode.isSameLocation(other.geocode)
        is Resolved -> other is Resolved && resolvedAddress == other.resolvedAddress
    }

    /** The full address of a [Resolved] slot (with its contact, if any); null for the others. */
    val address: GettAddress?
        get() = (this as? Resolved)?.resolvedAddress
}
