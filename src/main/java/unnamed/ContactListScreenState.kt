/*
 * Holds the observable state for a contact-list screen: its title, the sections of contacts and
 * the search field. Each piece sits in its own Compose MutableState, so assigning a new value
 * recomposes whatever reads it.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.choosecontact.composables.ContactSection
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * Every default is evaluated at construction, so each instance gets fresh state objects. The
 * back-press action is passed to UiStateManager as AppBarAction.AppBarClone.
 */
internal data class ContactListScreenState(
    val title: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val content: MutableState<List<ContactSection>> =
        mutableStateOf(emptyList()),
    val searchFieldState: MutableState<TextFieldState> =
        mutableStateOf(TextFieldState(autoFill = mutableStateOf(null)))
) : UiStateManager(
    hardwareBackPress = mutableStateOf(AppBarAction.AppBarClone)
)
