package com.veldevia.android.redesign.ui.registration

import unnamed.EmailRegistrationResult
import unnamed.rp2

/**
 * Passes only Failure results; ErrorResultCast depends on this running first.
 */
object ErrorResultFilter : rp2<EmailRegistrationResult> {
    private val EmailRegistrationResult.isErrorResult: Boolean
        get() = this is EmailRegistrationResult.Failure

    override fun test(it: EmailRegistrationResult): Boolean = it.isErrorResult
}
