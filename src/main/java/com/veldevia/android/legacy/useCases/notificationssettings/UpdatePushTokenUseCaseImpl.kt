/*
 * Sends the push token, device id and app id through the request's data object and copies the
 * returned body only when handleResult marks the response as succeeded.
 */
package com.veldevia.android.legacy.useCases.notificationssettings

import com.veldevia.android.legacy.useCases.ServerUseCase
import unnamed.DeviceInfo

class UpdatePushTokenUseCaseImpl : ServerUseCase(), UpdatePushTokenUseCase {
    override fun execute(request: UpdatePushTokenUseCase.Request): UpdatePushTokenUseCase.Response {
        val response = UpdatePushTokenUseCase.Response()
        val sr = request.data.updateGCMToken(request.pushToken, DeviceInfo.getDeviceId(), request.appId)
        handleResult(sr, response)
        // On any other status, body stays null.
        if (response.responseStatus == ResponseStatus.SUCCEED) {
            response.body = sr.data
        }
        return response
    }

}
