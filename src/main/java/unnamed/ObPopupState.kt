package unnamed

/**
 * Whether the outstanding balance screen's business-ride popup was confirmed (its all-ride users
 * confirm it, OutstandingBalanceActivityViewModel). Nothing reads it.
 */
class ObPopupState {

    private var confirmed: Boolean = false

    fun setConfirmed(value: Boolean) {
        confirmed = value
    }

    fun isConfirmed(): Boolean = confirmed
}
