/*
 * Builds loyalty layout values from the loyalty state, using empty text or zero for any missing
 * address or status part.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

/*
 * Maps user settings and the loyalty state to [LoyaltyLayoutParams].
 */
object LoyaltyStateMapper : Function<Pair<UserSettings, LoyaltyState>, LoyaltyLayoutParams> {

    override fun apply(pair: Pair<UserSettings, LoyaltyState>): LoyaltyLayoutParams = pair.toLoyaltyState()

    private fun Pair<UserSettings, LoyaltyState>.toLoyaltyState() = with(second) {
        // With no current status, points to the next status is 0. The last argument is true unless
        // disabledFeatures contains "loyalty".
        LoyaltyLayoutParams(address?.postalCode ?: "",
            currentStatus?.pointsToNextStatus(statuses) ?: 0, currentStatus?.imageUrl ?: "",
            currentStatus?.points ?: 0, currentStatus?.name ?: "", !first.disabledFeatures.contains("loyalty"))
    }
}
