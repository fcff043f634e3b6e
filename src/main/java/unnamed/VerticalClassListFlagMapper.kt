/*
 * Ignores the user settings passed in and returns the global vertical class list feature flag,
 * read anew at each call.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import io.reactivex.rxjava3.functions.Function

object VerticalClassListFlagMapper : Function<UserSettings, Boolean> {
    override fun apply(it: UserSettings): Boolean = FeatureFlags.isVerticalClassListEnabled
}
