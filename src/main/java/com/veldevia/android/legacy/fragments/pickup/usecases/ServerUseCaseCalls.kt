package com.veldevia.android.legacy.fragments.pickup.usecases

import com.veldevia.android.legacy.useCases.ServerUseCase
import unnamed.ApiCall

/**
 * Makes the server call and applies its outcome to the response (ServerUseCase.handleResult); the
 * call's data is then its result().
 */
fun ServerUseCase.executeCall(call: ApiCall<*>, response: ServerUseCase.BaseResponse) {
    handleResult(call.execute(), response)
}
