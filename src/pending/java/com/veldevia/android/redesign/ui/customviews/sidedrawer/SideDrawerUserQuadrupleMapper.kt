/*
 * Builds the payment quadruple from UserSettings: whether the user has a payment method, the
 * payment badge or null when it is empty, a payment label, and the settings themselves.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Function as MapFunction

object SideDrawerUserQuadrupleMapper :
    MapFunction<
        UserSettings,
        Quadruple<Boolean, String?, String, UserSettings>
    > {

    override fun apply(
        settings: UserSettings
    ): Quadruple<Boolean, String?, String, UserSettings> =
        Quadruple(
            settings.getUser().hasPaymentMethod(),

            settings.getDrawerBadges().getPaymentBadge()
                .ifEmpty { null },

            // Payment label is shown only for a valid, not hidden payment method
            if (settings.getUser().hasPaymentMethod()) {
                // A null payment method also yields an empty label through orEmpty().
                settings.getUser()
                    .getPaymentMethod()
                    ?.let { method ->
                        if (!method.isExpired() && !settings.getUser().isPaymentInfoHidden()) {
                            method.getDisplayName()
                        } else {
                            ""
                        }
                    }
                    .orEmpty()
            } else {
                ""
            },

            settings
        )
}
