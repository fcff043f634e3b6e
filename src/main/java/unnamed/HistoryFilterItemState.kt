package unnamed

import androidx.annotation.DrawableRes
import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.ui.history.viewModel.HistoryFilterType

/**
 * One row of the ride history filter dialog: the filter it toggles, whether it is on, its icon and
 * its title.
 */
data class HistoryFilterItemState(
    val filterType: HistoryFilterType,
    val selectedState: MutableState<Boolean>,
    @DrawableRes val icon: Int,
    val title: String,
)
