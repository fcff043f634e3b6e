/*
 * Turns each GettStates value into a boolean stream: a live flag on the home screen, a single true
 * in the confirmation state and a single false in any other state.
 */
package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.Observables

class GettStateMapper(private val viewModel: OrderConfirmationViewModel) :
    Function<GettStates, ObservableSource<Boolean>> {

    /**
     * isHomeScreen is checked first, so it wins when isConfirmationState is also set.
     */
    override fun apply(t: GettStates): ObservableSource<Boolean> {
        return if (t.isHomeScreen()) {
            // distinctUntilChanged drops repeated equal validity flags, so the combined flag does
            // not re-emit for them.
            val homeFlow = viewModel.getHomeScreenUiModeFlow()
                .map(HomeScreenValidModeMapper)
                .distinctUntilChanged()
            val drawerFlow = viewModel.getDrawerState().drawerUiModeSubject
                .map(DrawerPeekMapper)

            // combineLatest emits only after both streams have emitted at least once, and then on
            // each change; the result is true when the home mode is valid and the drawer is in
            // peek.
            Observables.combineLatest(homeFlow, drawerFlow)
                .map(BothTrueMapper)
        } else if (t.isConfirmationState()) {
            Observable.just(true)
        } else {
            Observable.just(false)
        }
    }
}
