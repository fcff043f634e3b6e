/*
 * Returns the first search configuration in the user settings, or a new default
 * SearchConfiguration when that list is null or empty.
 */
package com.veldevia.android.redesign.ui.favourites

import com.veldevia.android.legacy.model.SearchConfiguration
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
object SearchConfigResolver : Function<UserSettings, SearchConfiguration> {
    override fun apply(it: UserSettings): SearchConfiguration = it.searchConfiguration?.firstOrNull() ?: SearchConfiguration()
}
