package unnamed

import com.veldevia.android.enums.Enums.RequiredGateways

/**
 * What an AddCardTask returns: the gateway's card token, its details (the encrypted CVV) and the
 * gateway; an empty token means the gateway gave none.
 */
class AddCardTokenResult(
    val token: String?,
    val tokenDetails: String?,
    val gateway: RequiredGateways?,
) {
    constructor(token: String?, gateway: RequiredGateways?) : this(token, null, gateway)
    constructor(token: String?) : this(token, null, null)
}
