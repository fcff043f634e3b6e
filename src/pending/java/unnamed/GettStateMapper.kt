package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.core.Observable as W92
import io.reactivex.rxjava3.core.ObservableSource as Ca2
import io.reactivex.rxjava3.functions.Function as QV0

class GettStateMapper(private val viewModel: OrderConfirmationViewModel) :
    QV0<GettStates, Ca2<Boolean>> {

    /**
     * isHomeScreen2 is checked first, so it wins when isConfirmationState is also set.
     */
    override fun apply(t: GettStates): Ca2<Boolean> {
        return if (t.isHomeScreen2) {
            val homeFlow = OrderConfirmationViewModel.getHomeScreenUiModeOf(viewModel)
                .u0(HomeScreenValidModeMapper)
                .I()
            val drawerFlow = viewModel.drawerState.observeUiMode()
                .u0(DrawerPeekMapper)

            // True only while the home mode is valid and the drawer is in peek.
            Ga2.a(homeFlow, drawerFlow)
                .u0(BothTrueMapper)
        } else if (t.isConfirmationState) {
            W92.s0(true)
        } else {
            W92.s0(false)
        }
    }
}
