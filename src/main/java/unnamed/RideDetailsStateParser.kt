/*
 * Turns a JSON object of localized strings into a new DriverInfoSettings, filling its call, route,
 * payment and ride-details sections one field at a time. Each field is read by its dotted key
 * through getStringWithFallback, and the third argument gives the English text used in place of a
 * missing value. parseEmpty sends its input through parse, so an empty answer and a full one take
 * the same path and produce the same shape of settings.
 */
package unnamed

import org.json.JSONObject

class RideDetailsStateParser : JsonResponseParser<DriverInfoSettings>() {
    /** An empty answer gives the English fallbacks, as a missing key does. */
    override fun parseEmpty(obj: JSONObject?): Any = parse(obj)

    override fun parse(obj: JSONObject?) = DriverInfoSettings().apply {
        // Each apply block makes the nested section its receiver, so the bare assignments inside
        // set that section's fields on the settings object being built.
        callSection.apply {
            callButtonTitle =
                getStringWithFallback(obj, "phone_app.drawer.call_button.title", "Call")
        }
        routeSection.apply {
            sectionTitle =
                getStringWithFallback(obj, "phone_app.drawer.route_section.title", "Route")
            // The pickup and arrival ETA texts are subtitles, which is why their keys end in
            // .subtitle rather than .title.
            pickupEta =
                getStringWithFallback(
                    obj,
                    "phone_app.drawer.route_section.pickup_eta.subtitle",
                    "Pickup"
                )
            arrivalEta =
                getStringWithFallback(
                    obj,
                    "phone_app.drawer.route_section.arrival_eta.subtitle",
                    "Arrival"
                )
            destinationMissingTitle =
                getStringWithFallback(
                    obj,
                    "phone_app.drawer.route_section.no_destination.title",
                    "Add destination"
                )
            // The two missing-destination strings share the no_destination key prefix and differ
            // only in title versus subtitle.
            destinationMissingWalkTxt =
                getStringWithFallback(
                    obj,
                    "phone_app.drawer.route_section.no_destination.subtitle",
                    "Get price for intercity rides"
                )
            // Both missing-pickup texts come from the gett_together keys, with the title first and
            // the subtitle next.
            pickupMissingTitle =
                getStringWithFallback(
                    obj,
                    "phone_app.drawer.route_section.gett_together.title",
                    "Your location"
                )
            // The fallback carries a %s placeholder, so a translation under this key should keep
            // exactly one for both texts to format alike.
            pickupMissingWalkTxt =
                getStringWithFallback(
                    obj,
                    "phone_app.drawer.route_section.gett_together.subtitle",
                    "Walk%s to pickup"
                )
        }
        paymentSection.apply {
            sectionTitle =
                getStringWithFallback(obj, "phone_app.drawer.payment_section.title", "Payment")
            // opinionSectionTitle reads the payment_tip title, while paymentSectionTitle below
            // reads the plain payment title.
            opinionSectionTitle =
                getStringWithFallback(
                    obj,
                    "phone_app.drawer.payment_section.payment_tip.title",
                    "Payment and tip"
                )
            // This key and sectionTitle above share the fallback "Payment" but are read from
            // different keys, so they can still differ once translated.
            paymentSectionTitle =
                getStringWithFallback(obj, "phone_app.drawer.payment_section.payment.title", "Payment")
            addCardTitle =
                getStringWithFallback(obj, "phone_app.drawer.payment_section.add_card.title", "Add card")
            addCardSubtitle =
                getStringWithFallback(
                    obj,
                    "phone_app.drawer.payment_section.payment_tip.add_card.subtitle",
                    "Pay with credit card"
                )
            cashProvider =
                getStringWithFallback(
                    obj,
                    "phone_app.drawer.payment_section.payment_tip.cash.subtitle",
                    "Cash"
                )
            applePayProvider =
                getStringWithFallback(
                    obj,
                    "phone_app.drawer.payment_section.payment_tip.apple_pay.subtitle",
                    "Apple Pay"
                )
            accountProvider =
                getStringWithFallback(
                    obj,
                    "phone_app.drawer.payment_section.payment_tip.account.subtitle",
                    "Account"
                )
        }
        // The ride-details section holds only its title.
        rideDetailsSection.apply {
            rideDetailsTitle =
                getStringWithFallback(obj, "phone_app.drawer.ride_details.title", "Ride details")
        }
    }

    fun parseOrNull(obj: JSONObject?): Any? {
        return null
    }

}
