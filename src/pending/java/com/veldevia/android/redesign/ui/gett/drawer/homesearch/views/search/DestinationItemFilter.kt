/*
 * Keeps only destination items of the SearchAddress subtype and drops every other kind.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import unnamed.DestinationItem
import io.reactivex.rxjava3.functions.Predicate

internal object DestinationItemFilter : Predicate<DestinationItem> {
    override fun test(t: DestinationItem): Boolean {
        return t is DestinationItem.SearchAddress
    }
}
