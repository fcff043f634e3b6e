/*
 * Bundles a contact, its flow type, accessibility text and whether the mandatory-field error
 * shows.
 */
package unnamed

import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.utils.Contact

data class ContactUiParams(
    val contact: Contact,
    val flowType: ContactFlowType,
    val accessibilityText: String,
    val isShowMandatoryError: Boolean
)
