/*
 * Unwraps the inner settings-and-flag pair and drops the leading Boolean, giving the shape the
 * email registration classes take.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object UserSettingsExtractor : Function<Pair<Boolean, Pair<UserSettings, Boolean>>, Pair<UserSettings, Boolean>> {
    override fun apply(it: Pair<Boolean, Pair<UserSettings, Boolean>>): Pair<UserSettings, Boolean> =
        it.second

}
