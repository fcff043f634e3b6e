package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.SearchScreenState
import com.veldevia.android.redesign.ui.composeables.UiStateManager

/**
 * The search container screen's UI state: the common screen state of UiStateManager (app bar,
 * snackbars, navigation) plus [searchScreenState], the search screen's own state. It is null until
 * SearchScreenContainerViewModel builds it in onCreate; SearchScreenContainer draws nothing while
 * it is null.
 */
open class SearchComposeState(
    appBarState: MutableState<AppBarState> = mutableStateOf(AppBarState()),
    val searchScreenState: MutableState<SearchScreenState?> = mutableStateOf(null),
) : UiStateManager(appBarState = appBarState)

/** The name SearchScreenContainer gives the same state. */
typealias SearchContainerState = SearchComposeState
