package unnamed

import com.veldevia.android.legacy.model.LoyaltyStatus

/**
 * What the loyalty rewards story draws: the programme's [statuses] in order, the rider's
 * [currentStatus] among them, and whether the car drives up to the next level ([isUpgrading]:
 * the rider reached a new status since the last visit).
 */
data class LoyaltyRewardsState(
    val statuses: List<LoyaltyStatus>,
    val currentStatus: LoyaltyStatus,
    val isUpgrading: Boolean,
)
