/*
 * Flattens ((name, address), media) into a Triple for the replace pop-up builder; the name and
 * address come from bottomSheetRequests.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.summary

import unnamed.CategoryMedia
import io.reactivex.rxjava3.functions.Function

object RaiseSheetMapper : Function<Pair<Pair<String, String>, CategoryMedia>, Triple<String, String, CategoryMedia>> {
    override fun apply(it: Pair<Pair<String, String>, CategoryMedia>) =
            Triple(it.first.first, it.first.second, it.second)
}
