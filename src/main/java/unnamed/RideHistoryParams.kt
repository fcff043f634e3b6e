package unnamed

import com.veldevia.android.enums.Enums.RideHistoryLoadType
import com.veldevia.android.redesign.ui.history.viewModel.HistoryFilterType

/**
 * One ride history request of RideHistoryController.loadRides: the first page or the next one ([loadType]) and the
 * history filter the server applies ([consolidatedOrderRidesFilter], sent as its typeValue).
 */
data class RideHistoryParams(
    val loadType: RideHistoryLoadType,
    val consolidatedOrderRidesFilter: HistoryFilterType,
)
