/*
 * Reads the focus type back out of the triples that FocusTripleWrapper builds, as a stateless
 * RxJava mapper object.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location

import com.veldevia.android.redesign.interactors.SearchInteractor.SearchResult
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.SearchFocusTypes
import io.reactivex.rxjava3.functions.Function as Mapper

object FocusTypeExtractor :
    Mapper<Triple<Boolean, SearchFocusTypes, SearchResult>, SearchFocusTypes> {
    override fun apply(
        triple: Triple<Boolean, SearchFocusTypes, SearchResult>,
    ): SearchFocusTypes = getFocusType(triple)

    /**
     * Returns only the middle element; the boolean flag and the search result are ignored,
     * whatever their values.
     */
    fun getFocusType(
        triple: Triple<Boolean, SearchFocusTypes, SearchResult>,
    ): SearchFocusTypes = triple.second
}
