/*
 * Sends one promotion request over a Connect RPC client and turns the outcome into a
 * NetworkCallResult holding the latency, the protocol and any failure details. The client is built
 * once from the base repository's protocol client. getPromotions reads the region, phone and
 * device id from app-wide state, builds the request and times the call on the IO dispatcher. It
 * reports transport failures, logic errors and thrown exceptions as separate results.
 */
package com.veldevia.android.redesign.network.grpc.poc

import com.connectrpc.ResponseMessage
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.withContext
import promotion.v1.Promotion
import promotion.v1.PromotionServiceClient
import promotion.v1.promotionRequest
import unnamed.AppDispatchers
import unnamed.DeviceUtils
import unnamed.NetworkCallResult
import unnamed.PromotionsRepositoryBase

class PromotionsRpcRepository(rpcClient: PromotionsRepositoryBase) {

    /**
     * Built once per repository and reused for every call.
     */
    val promotionClient: PromotionServiceClient =
        PromotionServiceClient(rpcClient.protocolClient())

    suspend fun getPromotions(
        latLng: LatLng,
        userId: Long,
        employeeUUID: String,
    ): NetworkCallResult = withContext(AppDispatchers.io()) {
        try {
            // Israel is checked first, so it wins if both flags are true; only when neither holds
            // does the request fall back to ENV_GL.
            val env = when {
                ApplicationSettings.getInstance().isIsrael -> Promotion.PromotionRequest.ENV.ENV_IL
                ApplicationSettings.getInstance().isOutsideIsrael -> Promotion.PromotionRequest.ENV.ENV_UK
                else -> Promotion.PromotionRequest.ENV.ENV_GL
            }
            val phone = ApplicationSettings.getInstance().userPhone
            // The locale is always LOCALE_HE, whatever the region.
            val locale = Promotion.PromotionRequest.LOCALE.LOCALE_HE
            // The device id is sent in the session-token field.
            val deviceId = DeviceUtils.getDeviceId(GettApplication.getAppContext())
            val origin = com.google.type.latLng {
                this.latitude = latLng.latitude
                this.longitude = latLng.longitude
            }

            val request = promotionRequest {
                this.env = env
                this.phone = phone
                this.globalUserId = userId
                this.userSessionToken = deviceId
                this.locale = locale
                this.origin = origin
                // The UUID is set only when it is non-empty; otherwise the builder default stays.
                if (employeeUUID.isNotNullOrEmpty()) {
                    this.employeeUuid = employeeUUID
                }
            }
            val start = System.currentTimeMillis()
            val result = promotionClient.promotion(request)
            // Milliseconds become fractional seconds, so a 250 ms call gives 0.25.
            val latency = (System.currentTimeMillis() - start) / 1000.0
            // A transport failure gives Grpc with the code name and the exception text. A success
            // whose message has an error gives Logic with that error's message. A clean success
            // leaves every failure field null.
            NetworkCallResult(
                latencyInSec = latency,
                success = when (result) {
                    is ResponseMessage.Failure -> false
                    is ResponseMessage.Success -> !result.message.hasError()
                },
                type = NetworkProtocol.Grpc,
                failureType = when (result) {
                    is ResponseMessage.Failure -> FailureType.Grpc
                    is ResponseMessage.Success -> if (result.message.hasError()) FailureType.Logic else null
                },
                message = when (result) {
                    is ResponseMessage.Failure -> result.cause.message
                    is ResponseMessage.Success -> if (result.message.hasError()) result.message.error.message else null
                },
                statusCode = when (result) {
                    is ResponseMessage.Failure -> result.cause.code.codeName
                    is ResponseMessage.Success -> null
                },
                cause = when (result) {
                    is ResponseMessage.Failure -> result.cause.exception?.message
                    is ResponseMessage.Success -> null
                },
            )
        } catch (e: Exception) {
            // Any exception from building or sending the request ends here as a Grpc failure with
            // zero latency, passing only the exception message.
            NetworkCallResult(
                latencyInSec = 0.0,
                success = false,
                type = NetworkProtocol.Grpc,
                failureType = FailureType.Grpc,
                message = e.message,
            )
        }
    }
}
