package unnamed

import com.veldevia.android.redesign.model.paymentoptions.AccountType

/**
 * A company account: whether its budget is used up, and whether cash or a cardless payment may
 * be used on it.
 */
class BusinessAccount : AccountData() {

    override val accountType: AccountType
        get() = AccountType.BUSINESS

    private var budgetExceeded: Boolean = false
    private var cashAllowed: Boolean = false
    private var cardlessAllowed: Boolean = false

    fun setBudgetExceeded(exceeded: Boolean) {
        budgetExceeded = exceeded
    }

    fun isBudgetExceeded(): Boolean = budgetExceeded

    fun setCashAllowed(allowed: Boolean) {
        cashAllowed = allowed
    }

    fun setCardlessAllowed(allowed: Boolean) {
        cardlessAllowed = allowed
    }
}
