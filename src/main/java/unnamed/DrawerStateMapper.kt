/*
 * Turns four inputs into a navigation destination for the additional-fields wizard: an order's
 * Data state, a scenario flag, a route drawer UI mode and an untyped fourth value. The view
 * model's buildWizardScreens builds the screens. It uses the selected car class, the order's
 * additional-field data, the flag and the mode.
 */
package unnamed

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardScreenType
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.RouteDrawerViewModel
import io.reactivex.rxjava3.functions.Function

class DrawerStateMapper(
    private val viewModel: OrderConfirmationViewModel
) : Function<Quadruple<OrderState.Data, Boolean, RouteDrawerViewModel.UiMode, Any>, ScreenDestination.AdditionalFieldsWizard> {
    override fun apply(quadruple: Quadruple<OrderState.Data, Boolean, RouteDrawerViewModel.UiMode, Any>): ScreenDestination.AdditionalFieldsWizard {
        // The fourth element is typed Any, and the safe cast hands buildWizardScreens null unless
        // it is an AdditionalFieldsWizardScreenType.
        val (orderData, isScenario, uiMode, additionalFieldsWizardScreenType) = quadruple;
        return ScreenDestination.AdditionalFieldsWizard(
            viewModel.buildWizardScreens(
                orderData.selectedClass.carClass,
                orderData.additionalFieldAdded,
                isScenario,
                uiMode,
                additionalFieldsWizardScreenType as? AdditionalFieldsWizardScreenType
            )
        )
    }
}
