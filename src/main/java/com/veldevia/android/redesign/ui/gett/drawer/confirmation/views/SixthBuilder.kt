/*
 * Appends a provider state to five values fixed at construction, producing one Sixth per emission.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.subfleets.ProviderInfoState
import unnamed.BookingState
import io.reactivex.rxjava3.functions.Function as ThrowingFunction
import unnamed.UserPaymentMethodData

/**
 * ProvidersStreamMapper creates one instance per HiFive. The captured values stay constant while
 * providersMode changes with each subfleet emission.
 */
class SixthBuilder(
    private val show: ClassSelectorDrawerViewModel.UiMode.Show,
    private val flag: Boolean,
    private val settings: UserSettings,
    private val paymentMethod: UserPaymentMethodData,
    private val bookingState: BookingState,
) : ThrowingFunction<ProviderInfoState, Sixth<ClassSelectorDrawerViewModel.UiMode.Show, Boolean, UserSettings, UserPaymentMethodData, BookingState, ProviderInfoState>> {

    /**
     * The incoming provider state fills the last slot, and the five captured fields keep their
     * HiFive order.
     */
    override fun apply(
        providersMode: ProviderInfoState,
    ): Sixth<ClassSelectorDrawerViewModel.UiMode.Show, Boolean, UserSettings, UserPaymentMethodData, BookingState, ProviderInfoState> =
        Sixth(
            show,
            flag,
            settings,
            paymentMethod,
            bookingState,
            providersMode,
        )
}
