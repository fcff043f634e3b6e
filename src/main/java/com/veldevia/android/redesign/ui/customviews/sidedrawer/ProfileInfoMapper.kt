/*
 * Reduces user settings to the payment menu flag, whether the user has a photo, and the user
 * title, in that order.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
object ProfileInfoMapper : Function<UserSettings, Triple<Boolean, Boolean, String>> {
    override fun apply(t: UserSettings): Triple<Boolean, Boolean, String> {
        return t.run {
            val isPaymentEnabled = getPaymentConfig().isPaymentMenuEnabled()
            val userPhoto = hasUserPhoto()
            // A null title becomes an empty string, so the third field is never null, matching the
            // non-null String that DrawerStateComparator compares.
            val userTitle = getUserTitle().orEmpty()

            Triple(isPaymentEnabled, userPhoto, userTitle)
        }
    }
}
