package unnamed

import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ContactAccessibility
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ContactAnimation

/**
 * The contact rows of the route drawer: whether the pickup and the destination contact animate,
 * and which contacts are shown.
 */
data class RouteUiState(
    val animatePickup: ContactAnimation,
    val animateDestination: ContactAnimation,
    val contactMode: ContactAccessibility,
)
