package unnamed

/**
 * The PaymentsOS gateway of the add-card prepare response ("payments_os"): the public key and
 * environment sent with each tokenization request, the app id and the request timeout.
 */
class PaymentsOsConfig {
    private var publicKeyValue: String = ""
    private var appIdValue: String = ""
    private var envValue: String = ""
    private var timeoutValue: Long = 0L

    val publicKey: String get() = publicKeyValue
    val environment: String get() = envValue
    val timeout: Long get() = timeoutValue

    fun setPublicKey(value: String?) { publicKeyValue = value.orEmpty() }
    fun setAppId(value: String?) { appIdValue = value.orEmpty() }
    fun setEnv(value: String?) { envValue = value.orEmpty() }
    fun setTimeout(value: Long) { timeoutValue = value }
}
