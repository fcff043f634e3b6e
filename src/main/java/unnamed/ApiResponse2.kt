package unnamed

import com.veldevia.android.legacy.model.LoyaltyStatus

/**
 * The rider's loyalty state as LoyaltyStatusParser reads it: every status of the programme, the
 * rider's current one, and the display texts of the loyalty screens (held in an Address, one text
 * per field). Each part is null when the server sent none.
 */
class ApiResponse2 @JvmOverloads constructor(
    val loyaltyStatuses: List<LoyaltyStatus>? = null,
    val currentStatus: LoyaltyStatus? = null,
    val moreDetails: Address? = null,
) : ApiError()
