package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.paymentoptions.AccountType

/**
 * The account facts the class calculator needs when it builds a class's private and business
 * accounts: whether the rider belongs to a company, whether the company's spending limit is used
 * up, and on which account a new order starts.
 */
object PaymentTypeResolverDefault {

    /** True when the rider belongs to at least one company. */
    fun isCompanyUser(userSettings: UserSettings): Boolean =
        (userSettings.user?.companyCount ?: 0) > 0

    /**
     * True when the rider's current company has a limited budget with nothing left of it. Without
     * a company or cost limits there is no budget to exceed.
     */
    fun isBudgetExceeded(userSettings: UserSettings): Boolean {
        val limits = userSettings.user?.primaryCompany?.costLimits ?: return false
        return !limits.isUnlimited() && limits.getBalance() <= 0f
    }

    /**
     * The account a new order starts on: the business account only for a company user whose
     * stored account choice is a company (the stored private item, or none, means private), and
     * never for a business user who owes an outstanding balance without a grace period.
     */
    fun resolveAccountType(
        isObAndBusinessUserWithoutGrace: Boolean,
        userSettings: UserSettings,
        appPreferences: AppPreferences,
    ): AccountType = when {
        isObAndBusinessUserWithoutGrace -> AccountType.PRIVATE
        !isCompanyUser(userSettings) -> AccountType.PRIVATE
        appPreferences.hasAccountItemId() -> AccountType.BUSINESS
        else -> AccountType.PRIVATE
    }
}
