/*
 * Casts an update result to its Error subtype. The view model applies it after ErrorResultFilter;
 * any other subtype makes the cast throw ClassCastException.
 */
package com.veldevia.android.redesign.ui.registration

import unnamed.UserUpdateResponse as EmailRegistrationResult
import io.reactivex.rxjava3.functions.Function

object ErrorResultCast : Function<EmailRegistrationResult, EmailRegistrationResult.Error> {
    private fun EmailRegistrationResult.asErrorResult(): EmailRegistrationResult.Error =
        this as EmailRegistrationResult.Error

    override fun apply(it: EmailRegistrationResult): EmailRegistrationResult.Error {
        return it.asErrorResult()
    }
}
