/*
 * Wraps the empty result built for code-set text into a view state with the field captured when
 * the query arrived, in the same shape as SearchResultMapper.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import io.reactivex.rxjava3.functions.Function

class SearchResultToViewState(private val t: OrderEnums.SearchFocusTypes) :
    Function<SearchInteractor.SearchResult, SearchDrawerViewModel.ViewStateParams> {
    override fun apply(it:SearchInteractor.SearchResult): SearchDrawerViewModel.ViewStateParams {
        return SearchDrawerViewModel.ViewStateParams(it, t)
    }
}
