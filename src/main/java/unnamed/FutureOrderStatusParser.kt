/*
 * Builds a FutureOrderReceivedStatusMedia from a JSON response by reading eight strings through
 * dotted key paths, each passed with its own English fallback text. parseEmpty produces nothing,
 * while parse gathers the strings in the order the media constructor takes them.
 */
package unnamed

import com.veldevia.android.legacy.settings.FutureOrderReceivedStatusMedia
import org.json.JSONObject

internal class FutureOrderStatusParser: JsonResponseParser<FutureOrderReceivedStatusMedia>() {
    /**
     * Ignores its argument and returns null.
     */
    override fun parseEmpty(json: JSONObject?): Any? = null

    /**
     * json may be null; it goes unchanged into every getStringByPath call together with that
     * entry's fallback.
     */
    override fun parse(json: JSONObject?): FutureOrderReceivedStatusMedia {
        val orderReceivedTitle = getStringByPath(json, "phone_app.future_order_status_box.order_received_status.title", "Order received!")
        val orderReceivedText = getStringByPath(json, "phone_app.future_order_status_box.order_received_status.subtitle", "We’ll let you know when the driver is on the way")

        val contactOperatorBtnTitle = getStringByPath(json, "phone_app.future_order_details_page.menu.contact_customer_care.button", "Contact customer care")
        // The contact, back and cancel labels all share the future_order_details_page.menu path
        // prefix.
        val backToOrderBtnTitle = getStringByPath(json, "phone_app.future_order_details_page.menu.back_to_order.button", "Back to Order")

        val cancelOrderTitle = getStringByPath(json, "phone_app.future_order_details_page.menu.cancel.button", "Cancel Order")

        // Delivery variant of the received-status subtitle, one level deeper than the plain
        // subtitle path.
        val deliveryOrderReceivedMessage = getStringByPath(json, "phone_app.future_order_status_box.order_received_status.delivery.subtitle", "We’ll let you know when the courier is on the way")

        // These two keys sit under a separate rider.gtt_ prefix instead of phone_app.
        val ratTitle = getStringByPath(json, "rider.gtt_future_order_status_box.title", "Your ride is confirmed.")
        val ratSubtitle = getStringByPath(json, "rider.gtt_future_order_status_box.subtitle", "We’ll update you when it begins so you can track its live progress.")

        // The media's constructor (Java) takes its eight texts in this order: title, subtitle,
        // customer care, back, cancel, delivery subtitle, then ratTitle and ratSubtitle for the
        // ride-accepted (gtt) title and subtitle.
        return FutureOrderReceivedStatusMedia(
            orderReceivedTitle,
            orderReceivedText,
            contactOperatorBtnTitle,
            backToOrderBtnTitle,
            cancelOrderTitle,
            deliveryOrderReceivedMessage,
            ratTitle,
            ratSubtitle
        )
    }
}
