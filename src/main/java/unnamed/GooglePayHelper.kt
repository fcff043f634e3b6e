/*
 * Builds Google Pay API 2.0 JSON requests and keeps the PaymentsClient they are sent through.
 * checkDeviceSupport picks the wallet environment from the gateway merchant id, sends a readiness
 * request through the client for that environment, and publishes the answer both to a
 * BehaviorSubject and to a companion flag shared by all instances. getPaymentsClient keeps one
 * client and builds a new one whenever a different environment is asked for. Payment data requests
 * are assembled from a GooglePayConfig as card parameters plus gateway tokenization, transaction
 * info and merchant info.
 */
package unnamed

import android.content.Context

import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import io.reactivex.rxjava3.subjects.BehaviorSubject

import org.json.JSONArray
import org.json.JSONObject

class GooglePayHelper(private val context: Context) {

    /**
     * Starts at false, so subscribers see false until the first readiness check completes.
     */
    private val readyToPayState = BehaviorSubject.createDefault(false)
    private var environment = ENVIRONMENT_TEST
    /**
     * Declared after environment so the initializer reads the test value; the first client is
     * always built for the test environment.
     */
    private var paymentsClient: PaymentsClient = createPaymentsClient(environment)

    private fun createPaymentsClient(environment: Int): PaymentsClient {
        val walletOptions = Wallet.WalletOptions.Builder()
            .setEnvironment(environment)
            .build()
        return Wallet.getPaymentsClient(context, walletOptions)
    }

    // The "googletest" merchant id runs against the test wallet environment.
    fun getEnvironment(gatewayMerchantId: String?): Int {
        // The comparison ignores case, and a null id falls through to production.
        return if ("googletest".equals(gatewayMerchantId, true)) {
            ENVIRONMENT_TEST
        } else {
            ENVIRONMENT_PRODUCTION
        }
    }

    fun getPaymentsClient(environment: Int): PaymentsClient {
        // Only one client is cached, so alternating between environments rebuilds it on each
        // switch.
        if (environment != this.environment) {
            this.environment = environment
            paymentsClient = createPaymentsClient(environment)
        }
        return paymentsClient
    }

    fun getReadyToPayState(): BehaviorSubject<Boolean> = readyToPayState

    fun checkDeviceSupport(gatewayMerchantId: String?, allowedCardNetworks: List<String>) {
        val environment = getEnvironment(gatewayMerchantId)
        val request = isReadyToPay2(environment, allowedCardNetworks)

        // Runs asynchronously when the task finishes. A failed task or a null result both give
        // false.
        request.addOnCompleteListener { task ->
            isDeviceSupported = if (task.isSuccessful) {
                task.result ?: false
            } else {
                false
            }
            Logger.log("GooglePay checkDeviceSupport - isDeviceSupported: $isDeviceSupported")
            // The companion flag is written before the subject emits, so subscribers reading
            // isDeviceSupported already see the new value.
            readyToPayState.onNext(isDeviceSupported)
        }
    }

    /**
     * An [IsReadyToPayRequest] for a Google Pay API version 2.0
     */
    fun isReadyToPay2(
        environment: Int,
        allowedCardNetworks: List<String>,
    ): Task<Boolean> {
        val isReadyToPayJson = JSONObject().apply {
            put("apiVersion", 2)
            put("apiVersionMinor", 0)
            put(
                "allowedPaymentMethods",
                JSONArray().put(
                    buildCardParameters(
                        allowedCardNetworks.ifEmpty { cardNetworks },
                        defaultAuthMethods
                    )
                )
            )
            // Set to false so readiness does not depend on the user already having a saved card.
            put("existingPaymentMethodRequired", false)
        }

        val request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString())
        return getPaymentsClient(environment).isReadyToPay(request)
    }

    fun buildPaymentDataRequest(config: GooglePayConfig): PaymentDataRequest {
        val paymentDataRequestJson = JSONObject().apply {
            put("apiVersion", 2)
            put("apiVersionMinor", 0)
            put("allowedPaymentMethods", JSONArray().put(buildPaymentMethod(config)))

            put("transactionInfo", JSONObject().apply {
                put("totalPrice", config.totalPrice)
                put("totalPriceStatus", config.totalPriceStatus)
                put("currencyCode", config.currencyCode)
                put("countryCode", config.countryCode)

                // Optional keys are left out entirely when their config values are blank or empty,
                // rather than being sent empty.
                if (config.totalPriceLabel.isNotBlank()) {
                    put("totalPriceLabel", config.totalPriceLabel)
                }

                if (config.displayItems.isNotEmpty()) {
                    val displayItemsArray = JSONArray()
                    config.displayItems.forEach { item ->
                        displayItemsArray.put(JSONObject().apply {
                            put("label", item.label)
                            put("type", item.type)
                            put("status", item.status)
                            // The config's amount field is sent under the API key "price".
                            put("price", item.amount)
                        })
                    }
                    put("displayItems", displayItemsArray)
                }
            })

            put("merchantInfo", JSONObject().apply {
                put("merchantName", config.merchantName)
                if (config.googleMerchantId.isNotBlank()) {
                    put("merchantId", config.googleMerchantId)
                }
            })
        }
        return PaymentDataRequest.fromJson(paymentDataRequestJson.toString())
    }

    private fun buildPaymentMethod(config: GooglePayConfig): JSONObject {
        // Leaves the auth-method default in place, so the payment request allows only
        // CRYPTOGRAM_3DS while the readiness check also allows PAN_ONLY.
        return buildCardParameters(config.allowedCardNetworks.ifEmpty { cardNetworks }).apply {
            put("tokenizationSpecification", buildTokenizationSpec(config))
        }
    }

    private fun buildTokenizationSpec(config: GooglePayConfig): JSONObject {
        return JSONObject().apply {
            // Gateway tokenization sends the gateway name and the gateway merchant id; the same
            // merchant id also chooses the environment in getEnvironment.
            put("type", "PAYMENT_GATEWAY")
            put("parameters", JSONObject().apply {
                put("gateway", config.gateway)
                put("gatewayMerchantId", config.gatewayMerchantId)
            })
        }
    }

    private fun buildCardParameters(
        allowedCardNetworks: List<String> = cardNetworks,
        allowedAuthMethods: List<String> = cryptogramAuthMethods,
    ): JSONObject {
        return JSONObject().apply {
            put("type", "CARD")
            put("parameters", JSONObject().apply {
                put("allowedAuthMethods", JSONArray(allowedAuthMethods))
                put("allowedCardNetworks", JSONArray(allowedCardNetworks))
            })
        }
    }

    companion object {
        const val ENVIRONMENT_TEST = WalletConstants.ENVIRONMENT_TEST
        const val ENVIRONMENT_PRODUCTION = WalletConstants.ENVIRONMENT_PRODUCTION

        /**
         * Written from the Task listener and readable from any thread, so it is volatile. Only
         * this class can set it.
         */
        @Volatile
        var isDeviceSupported = false
            private set

        private val cardNetworks = listOf(
            "AMEX", "DISCOVER", "INTERAC", "JCB", "MASTERCARD", "VISA",
        )

        val cryptogramAuthMethods = listOf(
            "CRYPTOGRAM_3DS",
        )

        val defaultAuthMethods = listOf(
            "PAN_ONLY", "CRYPTOGRAM_3DS",
        )
    }
}
