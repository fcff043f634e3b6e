/*
 * Narrows a UserUpdateResponse to Rejected; any other subtype makes the unchecked cast throw
 * ClassCastException.
 */
package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Function
import unnamed.UserUpdateResponse

object RejectedCastMapper : Function<UserUpdateResponse, UserUpdateResponse.Rejected> {
    override fun apply(it: UserUpdateResponse): UserUpdateResponse.Rejected = it as UserUpdateResponse.Rejected
}
