/*
 * Casts an update result to its Success subtype. The view model applies it after ResultAFilter;
 * any other subtype makes the cast throw ClassCastException.
 */
package com.veldevia.android.redesign.ui.registration

import unnamed.UserUpdateResponse as EmailRegistrationResult
import io.reactivex.rxjava3.functions.Function

object ResultACast : Function<EmailRegistrationResult, EmailRegistrationResult.Success> {
    private fun EmailRegistrationResult.asOkResult(): EmailRegistrationResult.Success =
        this as EmailRegistrationResult.Success

    override fun apply(it: EmailRegistrationResult): EmailRegistrationResult.Success {
        return it.asOkResult()
    }
}
