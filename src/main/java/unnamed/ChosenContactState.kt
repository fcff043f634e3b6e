package unnamed

import com.veldevia.android.redesign.utils.Contact

/**
 * The contact the order already names, and how the user's own row is checked: [Regular] checks
 * it whenever the chosen contact is the user; [UnselectedMe] (a delivery whose chosen contact is
 * the user, not yet marked selected) lets the row follow its own selection.
 */
sealed class ChosenContactState {

    data class Regular(val contact: Contact) : ChosenContactState()

    data class UnselectedMe(val contact: Contact) : ChosenContactState()
}
