/*
 * Tags a searchWithCache result with the field captured when its query arrived, so the view state
 * keeps that field even if focus moves during the search.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import io.reactivex.rxjava3.functions.Function

class SearchResultMapper(private val t: OrderEnums.SearchFocusTypes) :
    Function<SearchInteractor.SearchResult, SearchDrawerViewModel.ViewStateParams> {
    override fun apply(it: SearchInteractor.SearchResult): SearchDrawerViewModel.ViewStateParams {
        return SearchDrawerViewModel.ViewStateParams(it, t)
    }
}
