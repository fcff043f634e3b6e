/*
 * Turns each five-value HiFive snapshot into a stream of seven-value tuples. The five values are
 * destructured once and captured in a SixthBuilder. Each subfleet selection from the view model's
 * order confirmation, preceded by ProviderInfoState.Gone, is mapped to a Sixth holding those
 * values. Each Sixth is then paired with the latest destination data and flattened by
 * SevenBuilder.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.subfleets.ProviderInfoState
import io.reactivex.rxjava3.kotlin.withLatestFrom
import unnamed.BookingState
import io.reactivex.rxjava3.core.ObservableSource as StreamSource
import io.reactivex.rxjava3.functions.Function as ThrowingFunction
import unnamed.UserPaymentMethodData

/**
 * Extends the [HiFive] with the providers mode (starting with [ProviderInfoState.Gone])
 * and the latest [GettAddressData] into a [Seven].
 */
class ProvidersStreamMapper(
    private val model: ClassSelectorDrawerViewModel,
) : ThrowingFunction<
        HiFive<
                ClassSelectorDrawerViewModel.UiMode.Show,
                Boolean,
                UserSettings,
                UserPaymentMethodData,
                BookingState,
                >,
        StreamSource<
                out Seven<
                        ClassSelectorDrawerViewModel.UiMode.Show,
                        Boolean,
                        UserSettings,
                        UserPaymentMethodData,
                        BookingState,
                        ProviderInfoState,
                        GettAddressData,
                        >,
                >,
        > {

    override fun apply(
        five: HiFive<
                ClassSelectorDrawerViewModel.UiMode.Show,
                Boolean,
                UserSettings,
                UserPaymentMethodData,
                BookingState,
                >,
    ): StreamSource<
            out Seven<
                    ClassSelectorDrawerViewModel.UiMode.Show,
                    Boolean,
                    UserSettings,
                    UserPaymentMethodData,
                    BookingState,
                    ProviderInfoState,
                    GettAddressData,
                    >,
            > {
        // Destructuring follows HiFive's component order: mode, flag, settings, payment method,
        // booking state.
        val (show, flag, settings, paymentMethod, bookingState) = five

        // Starting with Gone gives a first element without waiting for a subfleet selection. Null
        // is passed as the argument to observeSubfleetSelection.
        val w = model.orderConfirmation
            .observeSubfleetSelection(null)
            .startWithItem(ProviderInfoState.Gone)
            .map(
                SixthBuilder(
                    show,
                    flag,
                    settings,
                    paymentMethod,
                    bookingState,
                )
            )

        // withLatestFrom emits only when w emits, never on destination updates. It drops any
        // element that arrives before the destination flow has emitted once, and that can include
        // the leading Gone.
        return w
            .withLatestFrom(model.orderFlowFacade.getDestinationDataFlow())
            .map(SevenBuilder)
    }
}
