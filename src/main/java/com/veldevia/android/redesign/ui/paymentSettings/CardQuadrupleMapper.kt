/*
 * Drops the first element of a pair and widens the remaining settings, payment data and ride state
 * triple into a Quadruple led by the default credit card. Downstream RxJava steps then receive the
 * card together with its context in one value.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import unnamed.ActiveRideState
import io.reactivex.rxjava3.functions.Function
import unnamed.UserPaymentMethodData

object CardQuadrupleMapper :
        Function<Pair<*, Triple<UserSettings, UserPaymentMethodData, ActiveRideState>>, Quadruple<CreditCard?, UserSettings, UserPaymentMethodData, ActiveRideState>> {
        fun mapToCardQuadruple(
            pair: Pair<*, Triple<UserSettings, UserPaymentMethodData, ActiveRideState>>,
        ): Quadruple<CreditCard?, UserSettings, UserPaymentMethodData, ActiveRideState> {
            val (_, triple) = pair
            val (userSettings, userPaymentMethodData, activeRideState) = triple
            // The first Quadruple slot is typed CreditCard?, so consumers of this result must
            // handle a null card here.
            val creditCard = userPaymentMethodData.findDefaultCard(false, true)
            return Quadruple(creditCard, userSettings, userPaymentMethodData, activeRideState)
        }

        override fun apply(t: Pair<*, Triple<UserSettings, UserPaymentMethodData, ActiveRideState>>) =
            mapToCardQuadruple(t)
    }
