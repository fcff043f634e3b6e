/*
 * Turns a selected division into wizard screens by filtering the order fields of its car class.
 * The division's additionalFieldAdded object is both the visibility list and the source for the
 * reference-value lookup. Screens keep the order of getOrderFieldsForCategory, and the list is
 * empty when no field qualifies.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

import com.veldevia.android.legacy.model.orderfields.ReferenceOrderField
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardScreenType
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields.AdditionalFieldsDrawerViewModel

/**
 * Maps the selected division to a wizard screen list: one
 * [AdditionalFieldsWizardScreenType.AdditionalFieldsScreen] per visible, mandatory, not hidden
 * reference field with no resolved value yet.
 */
object DrawerFieldsMapper : Function<OrderState.Data, List<AdditionalFieldsWizardScreenType.AdditionalFieldsScreen>> {

    override fun apply(selectedDivision: OrderState.Data): List<AdditionalFieldsWizardScreenType.AdditionalFieldsScreen> {
        // Holds the whole additionalFieldAdded object, used for both the visibleFields check and
        // getReferenceValue.
        val visibleFields = selectedDivision.additionalFieldAdded
        // Each screen model starts with an empty string value, since only fields whose value is
        // still empty reach the map step.
        return selectedDivision.selectedClass.carClass.getOrderFieldsForCategory()
            .filterIsInstance<ReferenceOrderField>()
            .filter { !it.isHiddenList && it.isMandatory && it.name in visibleFields.visibleFields }
            .filter { field ->
                AdditionalFieldsDrawerViewModel.getReferenceValue(visibleFields, field).isEmpty()
            }
            .map { field ->
                AdditionalFieldsWizardScreenType.AdditionalFieldsScreen(
                    AdditionalFieldsDrawerViewModel.createModel(field, ""))
            }

    }

}
