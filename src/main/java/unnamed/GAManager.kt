/*
 * Each public method fixes one snake_case event name and pairs its arguments with keys, and the
 * private send joins them into a single log line; the one shared instance comes from getInstance.
 */
package unnamed

/**
 * The payment-settings screen's analytics events. Each send... call names one event with the values
 * the caller passes; the event and its values are written to the log through [Logger], which stands
 * in for the outside analytics service (as [AnalyticsEventTracker] does).
 */
class GAManager private constructor() {

    /**
     * Pairs become "key=value" joined by spaces, with a null value written as "null"; with no
     * pairs only the event name is logged, so a card click logs just
     * "payment_options_card_clicked", while a tip update with amount 5 and ride null logs
     * "payment_options_tip_updated amount=5 ride=null".
     */
    private fun send(event: String, vararg properties: Pair<String, Any?>) {
        val details = properties.joinToString(" ") { (key, value) -> "$key=$value" }
        Logger.info(TAG, if (details.isEmpty()) event else "$event $details")
    }

    /**
     * Both objects are logged through their toString.
     */
    fun sendPaymentOptionsScreenOpened(settings: Any?, paymentMethodData: Any?) {
        send("payment_options_screen_opened", "settings" to settings, "payment_method" to paymentMethodData)
    }

    fun sendPaymentOptionsBusinessClicked() {
        send("payment_options_business_clicked")
    }

    fun sendPaymentOptionsOrderUpdateFailed(success: Boolean) {
        send("payment_options_order_update_failed", "success" to success)
    }

    fun sendPaymentOptionsTipUpdateFailed(success: Boolean) {
        send("payment_options_tip_update_failed", "success" to success)
    }

    fun sendPaymentOptionsTipUpdated(amount: Any?, ride: Any?) {
        send("payment_options_tip_updated", "amount" to amount, "ride" to ride)
    }

    fun sendPaymentOptionsAddCardButtonClicked(value: Boolean) {
        send("payment_options_add_card_button_clicked", "value" to value)
    }

    fun sendPaymentOptionsDeleteCardClicked() {
        send("payment_options_delete_card_clicked")
    }

    fun sendPaymentOptionsDeleteCardOpened(cardType: Any?) {
        send("payment_options_delete_card_opened", "card_type" to cardType)
    }

    fun sendPaymentOptionsDeleteCardAlertOBOpened(success: Boolean) {
        send("payment_options_delete_card_alert_ob_opened", "success" to success)
    }

    fun sendPaymentOptionsDeleteCardFailed(success: Boolean) {
        send("payment_options_delete_card_failed", "success" to success)
    }

    fun sendPaymentOptionsCardClicked() {
        send("payment_options_card_clicked")
    }

    fun sendPaymentOptionsGooglePayClicked() {
        send("payment_options_google_pay_clicked")
    }

    companion object {
        private const val TAG = "GAManager"

        /**
         * Created when the companion initialises; the private constructor keeps this the only
         * instance.
         */
        private val manager = GAManager()

        @JvmStatic
        fun getInstance(): GAManager = manager
    }
}
