/*
 * Passes only Rejected UserUpdateResponse values, the ones RejectedCastMapper can cast without
 * throwing.
 */
package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Predicate
import unnamed.UserUpdateResponse

object ResponseRejectedFilter : Predicate<UserUpdateResponse> {
    override fun test(it: UserUpdateResponse): Boolean = it is UserUpdateResponse.Rejected
}
