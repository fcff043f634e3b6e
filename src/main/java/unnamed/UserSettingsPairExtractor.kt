/*
 * Same mapping as UserSettingsExtractor: returns the inner settings-and-flag pair and drops the
 * outer Boolean, matching the input type of NotLoadingFilter.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object UserSettingsPairExtractor :
    Function<Pair<Boolean, Pair<UserSettings, Boolean>>, Pair<UserSettings, Boolean>> {

    override fun apply(
        booleanPairPair: Pair<Boolean, Pair<UserSettings, Boolean>>,
    ): Pair<UserSettings, Boolean> = booleanPairPair.second

}
