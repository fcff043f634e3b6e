package unnamed

/**
 * Whether the outstanding balance screen's business-ride popup was confirmed (its all-ride users
 * confirm it, OutstandingBalanceActivityViewModel). D13: nothing in this tree reads it yet.
 */
class ObPopupState {

    private var confirmed: Boolean = false

    fun setConfirmed(value: Boolean) {
        confirmed = value
    }

    fun isConfirmed(): Boolean = confirmed
}
