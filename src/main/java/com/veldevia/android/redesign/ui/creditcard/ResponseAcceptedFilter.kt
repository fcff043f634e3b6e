/*
 * Passes only UserUpdateResponse values of the Accepted subtype, dropping every other response
 * kind.
 */
package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Predicate
import unnamed.UserUpdateResponse

object ResponseAcceptedFilter : Predicate<UserUpdateResponse> {
    override fun test(response: UserUpdateResponse): Boolean = response is UserUpdateResponse.Accepted
}
