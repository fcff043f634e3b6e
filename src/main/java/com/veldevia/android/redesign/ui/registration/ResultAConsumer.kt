/*
 * For each successful update result, records in AppPreferences that the email is registered,
 * before the view model's success subscriber closes the screen.
 */
package com.veldevia.android.redesign.ui.registration

import unnamed.AppPreferences
import unnamed.UserUpdateResponse as EmailRegistrationResult
import io.reactivex.rxjava3.functions.Consumer

object ResultAConsumer : Consumer<EmailRegistrationResult.Success> {
    private fun EmailRegistrationResult.Success.trackOkResult() {
        AppPreferences.getInstance().setEmailRegistered()
    }

    override fun accept(it: EmailRegistrationResult.Success) {
        it.trackOkResult()
    }
}
