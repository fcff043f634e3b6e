package unnamed

import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardScreenType

/**
 * One screen of the additional-fields wizard as its navigation host registers it: the screen's
 * [route] ("<base route>/<key>"), its [screenType], and the [key] that names the screen (and its
 * view model) inside the wizard (buildScreenRouteEntry builds it).
 */
data class WizardScreenRouteEntry(
    val route: String,
    val screenType: AdditionalFieldsWizardScreenType,
    val key: String,
)
