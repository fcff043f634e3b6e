/*
 * Tags each search result with a fixed focus type as an RxJava mapper, so a stream of results
 * becomes triples that FocusTypeExtractor can later read the focus type from.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location

import com.veldevia.android.redesign.interactors.SearchInteractor.SearchResult
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.SearchFocusTypes
import io.reactivex.rxjava3.functions.Function as Mapper

class FocusTripleWrapper(
    private val types: SearchFocusTypes,
) : Mapper<SearchResult, Triple<Boolean, SearchFocusTypes, SearchResult>> {
    override fun apply(
        t: SearchResult,
    ): Triple<Boolean, SearchFocusTypes, SearchResult> = wrap(t)

    /**
     * The first element is always true and the focus type is always the one given at construction;
     * only the result changes per call.
     */
    fun wrap(
        t: SearchResult,
    ): Triple<Boolean, SearchFocusTypes, SearchResult> = Triple(true, types, t)
}
