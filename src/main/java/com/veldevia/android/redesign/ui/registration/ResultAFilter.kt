/*
 * Keeps only update results of the Success subtype, so the view model's success branch never
 * receives an Error.
 */
package com.veldevia.android.redesign.ui.registration

import unnamed.UserUpdateResponse as EmailRegistrationResult
import io.reactivex.rxjava3.functions.Predicate

object ResultAFilter : Predicate<EmailRegistrationResult> {
    private val EmailRegistrationResult.isOkResult: Boolean
        get() = this is EmailRegistrationResult.Success

    override fun test(it: EmailRegistrationResult): Boolean = it.isOkResult
}
