/*
 * Keeps only update results of the Error subtype, so the view model's error-dialog branch never
 * receives a success.
 */
package com.veldevia.android.redesign.ui.registration

import unnamed.UserUpdateResponse as EmailRegistrationResult
import io.reactivex.rxjava3.functions.Predicate

object ErrorResultFilter : Predicate<EmailRegistrationResult> {
    private val EmailRegistrationResult.isErrorResult: Boolean
        get() = this is EmailRegistrationResult.Error

    override fun test(it: EmailRegistrationResult): Boolean = it.isErrorResult
}
