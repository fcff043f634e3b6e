/*
 * Holds one history filter's type, icon, title and Compose-observable selection flag.
 */
package unnamed

import androidx.compose.runtime.MutableState
import com.veldevia.android.redesign.ui.history.viewModel.HistoryFilterType

data class HistoryFilterItem(
    val id: HistoryFilterType,
    val icon: Int,
    val title: String,
    var isSelected: MutableState<Boolean>
)
