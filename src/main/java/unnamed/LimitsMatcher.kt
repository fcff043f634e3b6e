/*
 * Two limits states match when the company flag, the business text and the cost limit text are
 * equal and both users report the same company count.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.BiPredicate

/*
 * Compares two limits states, including the company count of their users.
 */
object LimitsMatcher : BiPredicate<
    Quadruple<Boolean, String?, String, UserSettings>,
    Quadruple<Boolean, String?, String, UserSettings>
> {

    override fun test(
        old: Quadruple<Boolean, String?, String, UserSettings>,
        new: Quadruple<Boolean, String?, String, UserSettings>
    ): Boolean = matchesLimits(old, new)

    /**
     * The settings are compared only by user.companyCount, so other changes in the settings alone
     * still give a match.
     */
    private fun matchesLimits(
        old: Quadruple<Boolean, String?, String, UserSettings>,
        new: Quadruple<Boolean, String?, String, UserSettings>
    ) = old.first == new.first && old.second == new.second &&
            old.third == new.third && old.fourth.user.companyCount == new.fourth.user.companyCount
}
