package com.veldevia.android.legacy.useCases.notificationssettings

import com.veldevia.android.legacy.useCases.ServerUseCase

class UpdateMarketingPreferencesUseCaseImpl : ServerUseCase(),
    UpdateMarketingPreferencesUseCase {

    /**
     * The Response handed to applyResponse is the same instance that is returned. Whatever
     * applyResponse sets on it from result reaches the caller.
     */
    override fun execute(request: UpdateMarketingPreferencesUseCase.Request) : UpdateMarketingPreferencesUseCase.Response {
        val response = UpdateMarketingPreferencesUseCase.Response()
        // The marketing opt-in endpoint is keyed by the phone; it takes no email.
        val result = request.data.updateMarketingOptIn(
            request.phone,
            request.marketingEnabled
        )

        applyResponse(result, response)
        return response
    }
}
