package com.veldevia.android.redesign.ui.registration

import unnamed.UserUpdateResponse as EmailRegistrationResult
import io.reactivex.rxjava3.functions.Predicate as rp2

/**
 * Passes only Failure results; ErrorResultCast depends on this running first.
 */
object ErrorResultFilter : rp2<EmailRegistrationResult> {
    private val EmailRegistrationResult.isErrorResult: Boolean
        get() = this is EmailRegistrationResult.Error

    override fun test(it: EmailRegistrationResult): Boolean = it.isErrorResult
}
