package unnamed

import com.veldevia.android.redesign.model.paymentoptions.AccountType

/**
 * The rider's own account. Company users may be barred from paying privately.
 */
class PrivateAccount : AccountData() {

    override val accountType: AccountType
        get() = AccountType.PRIVATE

    private var personalAllowed: Boolean = true

    fun setPersonalAllowed(allowed: Boolean) {
        personalAllowed = allowed
    }
}
