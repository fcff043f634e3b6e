/*
 * Declares the request and response of a server use case for marketing opt-in, whose request
 * carries an email, a phone and the opt-in flag.
 */
package com.veldevia.android.legacy.useCases.notificationssettings

import com.veldevia.android.legacy.useCases.ServerUseCase
import unnamed.UseCase

interface UpdateMarketingPreferencesUseCase :
    UseCase<UpdateMarketingPreferencesUseCase.Request, UpdateMarketingPreferencesUseCase.Response> {
    class Request : ServerUseCase.ServerPayload() {
        var email: String? = null
        var phone: String? = null
        /**
         * Defaults to false, so a request that never sets it sends false.
         */
        var marketingEnabled = false
    }

    class Response : ServerUseCase.ServerResult()
}
