package com.veldevia.android.redesign.ui.registration

import unnamed.EmailRegistrationResult
import unnamed.QV0

/**
 * Unchecked cast: any result other than Failure throws ClassCastException, so this must follow
 * ErrorResultFilter.
 */
object ErrorResultCast : QV0<EmailRegistrationResult, EmailRegistrationResult.Failure> {
    private fun EmailRegistrationResult.asErrorResult(): EmailRegistrationResult.Failure =
        this as EmailRegistrationResult.Failure

    override fun apply(it: EmailRegistrationResult): EmailRegistrationResult.Failure {
        return it.asErrorResult()
    }
}
