/*
 * Flattens the pair produced by joining a Sixth with destination data into a single Seven. The six
 * values keep their order and the GettAddressData goes last. ProvidersStreamMapper applies this
 * builder right after withLatestFrom, and that call's output pairs are this builder's input.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.subfleets.ProviderInfoState
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function as ThrowingFunction
import unnamed.UserPaymentMethodData

/**
 * A stateless object, so one instance can serve every stream that maps this pair shape.
 */
object SevenBuilder : ThrowingFunction<
        Pair<
                Sixth<
                        ClassSelectorDrawerViewModel.UiMode.Show,
                        Boolean,
                        UserSettings,
                        UserPaymentMethodData,
                        BookingState,
                        ProviderInfoState,
                        >,
                GettAddressData,
                >,
        Seven<
                ClassSelectorDrawerViewModel.UiMode.Show,
                Boolean,
                UserSettings,
                UserPaymentMethodData,
                BookingState,
                ProviderInfoState,
                GettAddressData,
                >,
        > {
    /**
     * Slot types differ from one another, so the compiler rejects a misordered argument. Slots one
     * to six come from the Sixth and slot seven from it.second. Each value is passed through by
     * reference and is never transformed.
     */
    override fun apply(
        it: Pair<
                Sixth<
                        ClassSelectorDrawerViewModel.UiMode.Show,
                        Boolean,
                        UserSettings,
                        UserPaymentMethodData,
                        BookingState,
                        ProviderInfoState,
                        >,
                GettAddressData,
                >,
    ): Seven<
            ClassSelectorDrawerViewModel.UiMode.Show,
            Boolean,
            UserSettings,
            UserPaymentMethodData,
            BookingState,
            ProviderInfoState,
            GettAddressData,
            > =
        Seven(
            it.first.first,
            it.first.second,
            it.first.third,
            it.first.fourth,
            it.first.fifth,
            it.first.sixth,
            it.second,
        )
}
