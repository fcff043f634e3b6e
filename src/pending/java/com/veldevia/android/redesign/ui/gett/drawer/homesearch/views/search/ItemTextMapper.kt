/*
 * Reduces a pickup item to its text value, discarding the rest of the item.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import unnamed.PickupItem
import io.reactivex.rxjava3.functions.Function

internal object ItemTextMapper : Function<PickupItem, String> {
    override fun apply(t: PickupItem): String {
        return t.text
    }
}
