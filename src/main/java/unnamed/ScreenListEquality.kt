package unnamed

import io.reactivex.rxjava3.functions.BiPredicate as EqualityPredicate

import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardScreenType

/**
 * Compares two wizard screen lists by the names of the fields behind their screens.
 */
object ScreenListEquality : EqualityPredicate<List<AdditionalFieldsWizardScreenType.AdditionalFieldsScreen>, List<AdditionalFieldsWizardScreenType.AdditionalFieldsScreen>> {

    /**
     * Order matters: the same names in a different order count as different lists. Nothing but
     * field names is compared.
     */
    override fun test(
        old: List<AdditionalFieldsWizardScreenType.AdditionalFieldsScreen>,
        new: List<AdditionalFieldsWizardScreenType.AdditionalFieldsScreen>
    ): Boolean = old.map { it.fieldUiDataModel.orderField.name } == new.map { it.fieldUiDataModel.orderField.name }


}
