/*
 * Holds the Compose state for one passenger entry, covering animation, mandatory-error, shake and
 * accessibility parameters, plus its callbacks. It also builds the spoken accessibility label,
 * which puts the passenger's name before either the custom description or a default string
 * resource.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import com.veldevia.android.R
import com.veldevia.android.redesign.utils.Contact
import com.veldevia.android.redesign.utils.ContactHelper

data class PassengerEntityState(
    val passengerData: Contact? = null,
    var shouldAnimate: MutableState<Boolean> = mutableStateOf(true),
    val shouldShowMandatoryError: MutableState<Boolean> = mutableStateOf(false),
    val shake: MutableState<Boolean> = mutableStateOf(false),
    val accessibilityParams: MutableState<AccessibilityParams> = mutableStateOf(
        AccessibilityParams()
    ),
    val onAnimationEnd: () -> Unit = {},
    val onPassengerClick: (() -> Unit)? = {},
) {
    @Composable
    fun getAccessibilityText(): String {
        // The name falls back to displayName when name is empty, and to an empty string when there
        // is no passenger data.
        val passengerName = passengerData?.name?.takeIf { it.isNotEmpty() }
            ?: passengerData?.displayName ?: ""
        // Reading value during composition makes the label recompose when the accessibility
        // parameters change.
        val specificText = accessibilityParams.value

        // For example, the name "A" with the description "driver" gives "A driver".
        return if (specificText.hasDescription) {
            // The current user without a name is announced by name only
            val finalLabel =
                if (passengerData?.id == ContactHelper.getUserId() && passengerData.name.isEmpty()) {
                    passengerName
                } else {
                    "$passengerName ${specificText.description}"
                }
            finalLabel
        } else {
            "$passengerName ${stringResource(R.string.passenger_entity_accessibility)}"
        }
    }
}
