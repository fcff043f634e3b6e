package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import unnamed.DestinationItem
import io.reactivex.rxjava3.functions.Predicate as vc3

internal object DestinationItemFilter : vc3<DestinationItem> {
    /**
     * Passes only destination items of the SearchAddress subtype and rejects every other subtype.
     */
    override fun test(t: DestinationItem): Boolean {
        return t is DestinationItem.SearchAddress
    }
}
