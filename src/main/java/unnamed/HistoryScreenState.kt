package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.history.viewModel.HistoryViewState

/**
 * The state of the ride history screen (RidesHistoryActivity, HistoryScreen, RidesHistoryViewModel): the filter sheet
 * ([historyStateItem], shown as DialogType.HistoryFilterDialog), the list ([viewState]: shimmer, loaded rides or the
 * empty state) and whether the next page is loading ([progressState]); app bar, dialogs and navigation come from
 * [UiStateManager].
 */
class HistoryScreenState(
    val historyStateItem: MutableState<HistoryFilterState>,
    val viewState: MutableState<HistoryViewState>,
    val progressState: MutableState<Boolean>,
) : UiStateManager()
