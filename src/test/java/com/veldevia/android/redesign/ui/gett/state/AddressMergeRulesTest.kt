/*
 * Checks how PickupAddressMerger and DestinationAddressMerger combine an order trigger with the
 * current address data. Each test pairs a trigger with a current GettAddressData.Data, then reads
 * the result's text, contact, trigger and auto flag. A pickup keeps the old contact when the rider
 * moves it on the home map, but takes the new contact, even none, on a contact update. A
 * destination keeps the old contact, and a null destination gives Empty.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor.DestinationTriggerSource
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor.OrderTrigger
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor.PickupTriggerSource
import com.veldevia.android.redesign.utils.Contact
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How a new pickup or destination takes the place of the order's one: whose contact it carries, where it came from. */
@RunWith(RobolectricTestRunner::class)
class AddressMergeRulesTest {

    private val ada = Contact(1, "Ada Lovelace", null, emptyList(), "")
    private val bob = Contact(2, "Bob Smith", null, emptyList(), "")

    /**
     * Only the latitude varies, and it is written into firstRow, so the text of a merged address
     * shows which input it came from: address(51.6) reads "Street 51.6".
     */
    private fun address(latitude: Double, contact: Contact? = null) =
        GettAddress(Geocode(latitude, -0.1571).apply { firstRow = "Street $latitude" }, contact = contact)

    @Test
    fun aPickupTheRiderMovesKeepsTheContactOfThePickupItReplaces() {
        // The new pickup carries no contact and the current one carries the first contact, so the
        // contact assertion proves the old contact was carried over.
        val merged = PickupAddressMerger.apply(
            OrderTrigger.PickupUpdated(address(51.6), PickupTriggerSource.UserOnHomeMap) to GettAddressData.Data(address(51.5, ada)))
        assertEquals("Street 51.6", merged.text)
        assertEquals(ada, merged.addressOrNull!!.contact)
        assertEquals(GettAddressData.GettAddressTrigger.Pickup(PickupTriggerSource.UserOnHomeMap), merged.trigger)
        assertFalse(merged.isAutoTriggered)
    }

    @Test
    fun aContactUpdateTakesTheContactTheNewPickupCarriesEvenNone() {
        val current = GettAddressData.Data(address(51.5, ada))
        val withBob = PickupAddressMerger.apply(OrderTrigger.PickupUpdated(address(51.5, bob), PickupTriggerSource.ContactUpdate) to current)
        assertEquals(bob, withBob.addressOrNull!!.contact)
        assertTrue(withBob.isAutoTriggered)
        // This pickup has the same position but no contact, and the result's contact is null, so a
        // contact update can clear the contact.
        val cleared = PickupAddressMerger.apply(OrderTrigger.PickupUpdated(address(51.5), PickupTriggerSource.ContactUpdate) to current)
        assertNull(cleared.addressOrNull!!.contact)
    }

    @Test
    fun aDestinationKeepsItsContactAndNoNewDestinationLeavesNone() {
        val current = GettAddressData.Data(address(51.5, ada))
        val searched = DestinationAddressMerger.apply(
            OrderTrigger.DestinationUpdated(address(51.7, bob), DestinationTriggerSource.UserSearch) to current)
        assertEquals("Street 51.7", searched.text)
        assertEquals(ada, searched.addressOrNull!!.contact)
        val reset = DestinationAddressMerger.apply(OrderTrigger.DestinationUpdated(null, DestinationTriggerSource.Reset) to current)
        assertEquals(GettAddressData.Empty, reset)
    }
}
