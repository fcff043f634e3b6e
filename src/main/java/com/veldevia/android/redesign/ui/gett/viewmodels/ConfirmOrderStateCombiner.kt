package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.ConfirmationUiMode
import kotlin.Pair
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function

object ConfirmOrderStateCombiner :
    Function<Pair<Quadruple<CarClass, Long, ConfirmationUiMode, GettStates>, Pair<BookingState, UserSettings>>, HiFive<Boolean, Long, CarClass, BookingState, UserSettings>> {

    /**
     * Flattens the nested pairs into one HiFive and drops the ConfirmationUiMode and GettStates
     * slots. The leading flag is false both when futureOrderSettings is null and when it is not enabled.
     */
    private fun combine(
        it: Pair<Quadruple<CarClass, Long, ConfirmationUiMode, GettStates>,
                Pair<BookingState, UserSettings>>
    ): HiFive<Boolean, Long, CarClass, BookingState, UserSettings> =
        HiFive(
            it.first.first.futureOrderSettings?.isEnable ?: false,
            it.first.second,
            it.first.first,
            it.second.first,
            it.second.second
        )

    override fun apply(
        t: Pair<Quadruple<CarClass, Long, ConfirmationUiMode, GettStates>,
                Pair<BookingState, UserSettings>>
    ): HiFive<Boolean, Long, CarClass, BookingState, UserSettings> = combine(t)

}
