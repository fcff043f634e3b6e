/*
 * Pairs the slide drawer media's rides text, or null when it is missing or empty, with the active
 * ride count.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

object NameCountMapper : Function<UserSettings, Pair<String?, Int?>> {

    override fun apply(input: UserSettings): Pair<String?, Int?> {
        val name = input.getSlideDrawerMedia()?.rides.orEmpty().takeUnless { it.isEmpty() }
        val count = input.getActiveRideCount()
        return Pair(name, count)
    }
}
