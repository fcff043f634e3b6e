package com.veldevia.android.legacy.useCases.notificationssettings

import com.veldevia.android.legacy.useCases.ServerUseCase
import unnamed.PushTokenResponse
import unnamed.UseCase

/**
 * appId stays 0 unless the caller sets it.
 */
interface UpdatePushTokenUseCase : UseCase<UpdatePushTokenUseCase.Request, UpdatePushTokenUseCase.Response> {
    class Request : ServerUseCase.RequestBase() {
        var pushToken: String? = null
        var appId = 0
        /** The rider's phone (the legacy ride screen sets it); the call goes with the signed-in user's token. */
        var phone: String? = null
    }

    class Response : ServerUseCase.ResponseBase() {
        var body: PushTokenResponse? = null
    }
}
