package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function as ThrowingFunction
import unnamed.UserPaymentMethodData

/**
 * Builds a [HiFive] from the captured mode, the second flag of the first pair and the
 * three values of the triple.
 */
class HiFiveBuilder(
    private val mode: ClassSelectorDrawerViewModel.UiMode.Show,
) : ThrowingFunction<Pair<Pair<Boolean, Boolean>, Triple<UserSettings, UserPaymentMethodData, BookingState>>, HiFive<ClassSelectorDrawerViewModel.UiMode.Show, Boolean, UserSettings, UserPaymentMethodData, BookingState>> {

    /**
     * The first Boolean of the inner pair is dropped and only the second is kept. Example: ((a,
     * b), (s, p, st)) gives HiFive(mode, b, s, p, st).
     */
    override fun apply(
        it: Pair<Pair<Boolean, Boolean>, Triple<UserSettings, UserPaymentMethodData, BookingState>>,
    ): HiFive<ClassSelectorDrawerViewModel.UiMode.Show, Boolean, UserSettings, UserPaymentMethodData, BookingState> =
        HiFive(
            mode,
            it.first.second,
            it.second.first,
            it.second.second,
            it.second.third,
        )
}
