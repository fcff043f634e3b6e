/*
 * Writes tracking values from a media and params pair into the shared AppHolder instance. It first
 * writes an optional list property, then every plain property.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import unnamed.AppHolder
import unnamed.ArrayUtils
import unnamed.CategoryMedia
import unnamed.TrackingParams
import io.reactivex.rxjava3.functions.Consumer
internal object OrderSettingsApplier : Consumer<Pair<CategoryMedia, TrackingParams>> {
    override fun accept(t: Pair<CategoryMedia, TrackingParams>) {
        val media = t.first
        val params = t.second

        // The key is read twice; the list is written only when the first read is non-null. Its
        // order is primary, secondary, tertiary, quaternary.
        if (params.listPropertyKey() != null) {
            val filterPriorities = arrayOf(
                media.filterPriorities().primary(),
                media.filterPriorities().secondary(),
                media.filterPriorities().tertiary(),
                media.filterPriorities().quaternary()
            )

            val order = ArrayUtils.asList(*filterPriorities)

            AppHolder.getInstance().setListProperty(params.listPropertyKey()!!, order)
        }
        for ((key, value) in params.properties()) {
            AppHolder.getInstance().setProperty(key, value)
        }
    }
}
