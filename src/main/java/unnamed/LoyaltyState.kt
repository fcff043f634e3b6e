package unnamed

import com.veldevia.android.legacy.model.LoyaltyStatus

/**
 * The rider's place in the loyalty programme: nothing known yet ([Idle]), or the programme's
 * statuses, the rider's current one and the texts of the loyalty screens ([Loaded]).
 */
sealed class LoyaltyState {
    abstract val statuses: List<LoyaltyStatus>
    abstract val currentStatus: LoyaltyStatus?
    abstract val address: Address?

    data object Idle : LoyaltyState() {
        override val statuses: List<LoyaltyStatus> = emptyList()
        override val currentStatus: LoyaltyStatus? = null
        override val address: Address? = null
    }

    data class Loaded(
        override val statuses: List<LoyaltyStatus>,
        override val currentStatus: LoyaltyStatus?,
        override val address: Address?,
    ) : LoyaltyState()

    companion object {
        /**
         * [state] with [update] applied: a new current status, new screen texts, or what the
         * server sent (each part the server left out keeps its value).
         */
        fun applyUpdate(update: UserSessionManager2.LoyaltyUpdate, state: LoyaltyState): LoyaltyState =
            when (update) {
                is UserSessionManager2.LoyaltyUpdate.UpdateCurrentLoyaltyStatus ->
                    Loaded(state.statuses, update.loyaltyStatus, state.address)
                is UserSessionManager2.LoyaltyUpdate.UpdateCurrentLoyaltyMedia ->
                    Loaded(state.statuses, state.currentStatus, update.media)
                is UserSessionManager2.LoyaltyUpdate.UpdateServerResponse ->
                    Loaded(
                        update.response.loyaltyStatuses ?: state.statuses,
                        update.response.currentStatus ?: state.currentStatus,
                        update.response.moreDetails ?: state.address,
                    )
            }
    }
}
