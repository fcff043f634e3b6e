/*
 * Adds gateway requirements to ApiError; requiredGateway converts only the first listed name, and
 * is null when the list is empty.
 */
package unnamed

import com.veldevia.android.enums.Enums.RequiredGateways

class GatewayRequestParams : ApiError() {
    var requiredGateways: List<String> = emptyList()
    var gateways : GatewayConfigs ?= null

    val requiredGateway: RequiredGateways?
        get() = if (requiredGateways.isEmpty()) null else RequiredGateways.fromValue(requiredGateways.first())

    var timeout: Long = 0
    var requestId: String? = null
}
