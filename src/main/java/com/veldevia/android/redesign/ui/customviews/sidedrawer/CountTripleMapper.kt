package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

/**
 * Flattens the phone tuple and the count into a single Triple.
 */
object CountTripleMapper : Function<Pair<Pair<String, UserSettings>, Int>, Triple<String, UserSettings, Int>> {
    /**
     * Order is phone, settings, count: ((p, s), n) becomes (p, s, n).
     */
    override fun apply(it: Pair<Pair<String, UserSettings>, Int>): Triple<String, UserSettings, Int> =
        Triple(it.first.first, it.first.second, it.second)
}
