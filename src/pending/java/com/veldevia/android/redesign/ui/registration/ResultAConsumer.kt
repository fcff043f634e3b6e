package com.veldevia.android.redesign.ui.registration

import unnamed.AppPreferences
import unnamed.EmailRegistrationResult
import unnamed.P70

/**
 * Only records that an email is registered; nothing from the Success value is read.
 */
object ResultAConsumer : P70<EmailRegistrationResult.Success> {
    private fun EmailRegistrationResult.Success.trackOkResult() {
        AppPreferences.getInstance().setEmailRegistered()
    }

    override fun accept(it: EmailRegistrationResult.Success) {
        it.trackOkResult()
    }
}
