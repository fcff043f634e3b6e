/*
 * Passes only authorized outputs whose status is Active. Authorized outputs with any other status,
 * and all non-authorized outputs, are filtered out.
 */
package com.veldevia.android.redesign.ui.splash

import unnamed.UserManagement.Output
import unnamed.UserManagement.Status
import io.reactivex.rxjava3.functions.Predicate as ValuePredicate

internal object ManagementOutputFilter : ValuePredicate<Output> {
    override fun test(t: Output): Boolean = when (t) {
        is Output.Authorized -> when (t.status()) {
            is Status.Active -> true
            else -> false
        }
        else -> false
    }
}
