/*
 * Pairs the contact phone status, with empty turned into null, and the integer from getCcd(), both
 * read from the same settings.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object PhoneAndStatusMapper : Function<UserSettings, Pair<String?, Int>> {
    override fun apply(userSettings: UserSettings): Pair<String?, Int> {

        // Extract raw status + ccd
        val phoneNumberStatus = userSettings.getContactInfo().getPhoneNumberStatus().ifEmpty { null }

        val ccd = userSettings.getCcd()

        return Pair(phoneNumberStatus, ccd)
    }
}
