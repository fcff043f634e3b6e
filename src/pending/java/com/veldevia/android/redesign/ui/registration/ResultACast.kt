package com.veldevia.android.redesign.ui.registration

import unnamed.EmailRegistrationResult
import unnamed.QV0

/**
 * Unchecked cast: any result other than Success throws ClassCastException, so this must follow
 * ResultAFilter.
 */
object ResultACast : QV0<EmailRegistrationResult, EmailRegistrationResult.Success> {
    private fun EmailRegistrationResult.asOkResult(): EmailRegistrationResult.Success =
        this as EmailRegistrationResult.Success

    override fun apply(it: EmailRegistrationResult): EmailRegistrationResult.Success {
        return it.asOkResult()
    }
}
