/*
 * Passes a UserSettings value only when its ride is non-null, for use as an RxJava filter.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object ActiveRidePredicate :
    RxPredicate<UserSettings> {
    override fun test(t: UserSettings) = hasActiveRide(t)

    fun hasActiveRide(it: UserSettings) = it.ride != null
}
