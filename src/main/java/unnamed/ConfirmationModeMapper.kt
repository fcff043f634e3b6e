/*
 * Chooses the provider-info stream to show for a confirmation UI mode. SHIMMER and ERROR give a
 * single Gone and ignore the states stream. Any other mode follows the states stream. Each Data
 * state is shown while the view model reports the order as eligible, and Loading is shown while it
 * is not. Every non-Data state becomes Gone.
 */
package unnamed

import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.subfleets.ProviderInfoState
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class ConfirmationModeMapper(
    private val states: Observable<ProviderInfoState>,
    private val viewModel: OrderConfirmationViewModel
) : Function<OrderEnums.ConfirmationUiMode, ObservableSource<out ProviderInfoState>> {
    override fun apply(it: OrderEnums.ConfirmationUiMode): ObservableSource<out ProviderInfoState> {
        return when (it) {
            OrderEnums.ConfirmationUiMode.SHIMMER, OrderEnums.ConfirmationUiMode.ERROR -> {
                Observable.just(ProviderInfoState.Gone)
            }
            else -> {
                // switchMap drops the eligibility subscription of the previous state whenever a
                // new state arrives.
                states.switchMap { state ->
                    if (state is ProviderInfoState.Data) {
                        viewModel.observeOrderEligibility().map { canOrder ->
                            when {
                                canOrder -> state
                                else -> ProviderInfoState.Loading
                            }
                        }
                    } else {
                        Observable.just(ProviderInfoState.Gone)
                    }
                }
            }
        }
    }
}
