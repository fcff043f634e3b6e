/*
 * Feeds DrawerItemResolver.resolveItem a pair made of an additional-field model and an order
 * state, and checks which DrawerScreen comes back. One CarClassSelection fills all three selection
 * slots of the order state, and its car class sets only whether the flight tracker is enabled.
 * Each field is built from a bare OrderField or CounterFieldsFiled with a type string, plus flags
 * or values set on the model.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.FutureOrder
import com.veldevia.android.legacy.model.orderfields.CounterFieldsFiled
import com.veldevia.android.legacy.model.orderfields.OrderField
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.additionalfields.AdditionalFieldsScreenType
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenType
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields.AdditionalFieldsDrawerViewModel.DrawerScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import unnamed.CarClassSelection
import unnamed.PaymentOption
import unnamed.PricingState
import unnamed.PrivateAccount

/** Which screen the confirmation opens for an order field the class asks for (the order-extras job). */
class DrawerItemResolverTest {

    /**
     * Between calls only the flight-tracker flag changes. The pricing, account, payment option and
     * both empty lists stay fixed.
     */
    private fun order(tracksFlights: Boolean): OrderState.Data {
        val carClass = CarClass().apply { futureOrderSettings = FutureOrder().apply { isFlightTrackerFeatureEnabled = tracksFlights } }
        val selection = CarClassSelection(carClass, PricingState.Empty, PrivateAccount(), PaymentOption.EccOption(1))
        return OrderState.Data(selection, selection, selection, emptyList(), emptyList())
    }

    /**
     * Only the type string is set, so every other model value stays at its default.
     */
    private fun field(type: String) = InternalAdditionalFieldsUiDataModel(OrderField().apply { this.type = type })

    /**
     * Tracking defaults to off, so only the flight test turns it on.
     */
    private fun resolve(model: InternalAdditionalFieldsUiDataModel, tracksFlights: Boolean = false) =
        DrawerItemResolver.resolveItem(model to order(tracksFlights))

    @Test
    fun aFlightNumberHasItsOwnScreenOnlyWhereTheClassTracksFlights() {
        val flight = field("generic").apply { isFlightNumber = true }
        assertEquals(DrawerScreen.FlightNumber, resolve(flight, tracksFlights = true))
        // With tracking off, the same field falls back to the plain AdditionalFields screen, which
        // carries the model.
        assertEquals(DrawerScreen.AdditionalFields(flight), resolve(flight, tracksFlights = false))
    }

    @Test
    fun theFieldTypeChoosesTheScreenWhateverItsCase() {
        // Types in mixed case all resolve: "Parcel" here, then "PICKUP_CONTACT" and
        // "dropoff_contact".
        assertEquals(DrawerScreen.PackageDetails, resolve(field("Parcel")))
        val pickup = resolve(field("PICKUP_CONTACT")) as DrawerScreen.ContactDetailsScreen
        assertEquals(ContactScreenType.Pickup, pickup.contactScreenParams.contactType)
        // With no flow type set on the model, the pickup screen gets ContactFlowType.Empty. A flow
        // type that is set is passed through as it is, as the drop-off case shows.
        assertEquals(ContactFlowType.Empty, pickup.contactScreenParams.flowType)
        val dropOff = resolve(field("dropoff_contact").apply { flowType = ContactFlowType.OrderForSomeoneElse })
            as DrawerScreen.ContactDetailsScreen
        assertEquals(ContactScreenType.Destination, dropOff.contactScreenParams.contactType)
        assertEquals(ContactFlowType.OrderForSomeoneElse, dropOff.contactScreenParams.flowType)
    }

    @Test
    fun aCounterOpensWithTheRidersCountItsLimitAndWhetherItIsRequired() {
        val counter = CounterFieldsFiled().apply { type = "counter_field"; isMandatory = true }
        // The value "2" and the limit 4 go into the model's constructor, and PlanRide is set as
        // its screen type.
        val model = InternalAdditionalFieldsUiDataModel(counter, "2", 4).apply { screenType = AdditionalFieldsScreenType.PlanRide }
        // The expected screen carries the field, the value "2", the limit 4, the mandatory flag,
        // and "plan_ride" for the PlanRide screen type.
        assertEquals(DrawerScreen.FieldsCounterScreen(counter, "2", 4, true, "plan_ride"), resolve(model))
    }
}
