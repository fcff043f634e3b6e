package unnamed

import com.veldevia.android.legacy.settings.FutureOrderReceivedStatusMedia
import org.json.JSONObject

internal class FutureOrderStatusParser: JsonResponseParser4<FutureOrderReceivedStatusMedia>() {
    /**
     * This parser builds no fallback media; it always returns null.
     */
    override fun createFallback(json: JSONObject?) = null

    override fun createMedia(json: JSONObject?): FutureOrderReceivedStatusMedia {
        // Every text is looked up by its dotted key, with an English string passed as the second
        // argument.
        val orderReceivedTitle = json.p("phone_app.future_order_status_box.order_received_status.title", "Order received!")
        val orderReceivedText = json.p("phone_app.future_order_status_box.order_received_status.subtitle", "We’ll let you know when the driver is on the way")

        val contactOperatorBtnTitle = json.p("phone_app.future_order_details_page.menu.contact_customer_care.button", "Contact customer care")
        val backToOrderBtnTitle = json.p("phone_app.future_order_details_page.menu.back_to_order.button", "Back to Order")

        val cancelOrderTitle = json.p("phone_app.future_order_details_page.menu.cancel.button", "Cancel Order")

        // Delivery orders get their own subtitle, which mentions a courier instead of a driver.
        val deliveryOrderReceivedMessage = json.p("phone_app.future_order_status_box.order_received_status.delivery.subtitle", "We’ll let you know when the courier is on the way")

        // These two keys sit under the rider namespace, unlike the phone_app keys above.
        val ratTitle = json.p("rider.gtt_future_order_status_box.title", "Your ride is confirmed.")
        val ratSubtitle = json.p("rider.gtt_future_order_status_box.subtitle", "We’ll update you when it begins so you can track its live progress.")

        // Named arguments keep each text on its field; ratTitle and ratSubtitle fill the
        // ride-accepted fields.
        return FutureOrderReceivedStatusMedia(
            orderFutureReceivedStatusTitle = orderReceivedTitle,
            orderFutureReceivedStatusText = orderReceivedText,
            contactCustomerCareTitle = contactOperatorBtnTitle,
            backToOrderButtonTitle = backToOrderBtnTitle,
            cancelOrderButtonTitle = cancelOrderTitle,
            deliveryOrderReceivedSubtitle = deliveryOrderReceivedMessage,
            rideAcceptedStatusTitle = ratTitle,
            rideAcceptedStatusSubtitle = ratSubtitle
        )
    }
}
