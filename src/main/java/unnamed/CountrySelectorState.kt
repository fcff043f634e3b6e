package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ListEntry
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * The country picker: its app bar, the search field and the list of countries it shows (rebuilt
 * on every search text or selection change).
 */
class CountrySelectorState(
    appBarState: MutableState<AppBarState>,
    val searchBoxState: MutableState<TextFieldState>,
    val countryListState: MutableState<List<ListEntry>>,
) : UiStateManager(appBarState = appBarState) {

    /** The list under the name the screen reads it by. */
    val countryList: MutableState<List<ListEntry>>
        get() = countryListState
}
