package unnamed

/**
 * The ride drawer's section labels, as RideDetailsStateParser reads them from the remote texts.
 * Every label starts empty; the parser fills each one, falling back to its English text.
 */
class DriverInfoSettings {
    /** The driver card; holds the title of its call button. */
    val callSection: DriverSection = DriverSection()
    val routeSection: RouteSection = RouteSection()
    val paymentSection: PaymentSection = PaymentSection()
    val rideDetailsSection: RideDetailsSection = RideDetailsSection()

    class DriverSection(
        var callButtonTitle: String = "",
    )

    class RouteSection(
        var sectionTitle: String = "",
        var pickupEta: String = "",
        var arrivalEta: String = "",
        var destinationMissingTitle: String = "",
        var destinationMissingWalkTxt: String = "",
        var pickupMissingTitle: String = "",
        /** Carries one %s for the walking time. */
        var pickupMissingWalkTxt: String = "",
    )

    class PaymentSection(
        var sectionTitle: String = "",
        var opinionSectionTitle: String = "",
        var paymentSectionTitle: String = "",
        var addCardTitle: String = "",
        var addCardSubtitle: String = "",
        var cashProvider: String = "",
        var applePayProvider: String = "",
        var accountProvider: String = "",
    )

    class RideDetailsSection(
        var rideDetailsTitle: String = "",
    )
}
