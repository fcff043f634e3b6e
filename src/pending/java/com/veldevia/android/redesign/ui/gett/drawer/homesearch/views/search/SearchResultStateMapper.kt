/*
 * Turns a flag, pickup, destination and home search state into an observable of
 * ChangeSearchStateFinalParams. The params are built from the constructor's search results plus
 * texts created from the tuple's state. Because it returns an ObservableSource rather than a
 * value, the mapper can suppress output by returning an empty-handed source instead of null.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search.WhereToDrawerViewModel.ChangeSearchStateFinalParams
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import unnamed.DestinationItem
import unnamed.HomeSearchState
import unnamed.PickupItem
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Observable

internal class SearchResultStateMapper(
    private val model: WhereToDrawerViewModel,
    private val results: SearchInteractor.SearchResults
) : Function<Quadruple<Boolean, PickupItem, DestinationItem, HomeSearchState>, ObservableSource<out ChangeSearchStateFinalParams>> {
    override fun apply(t: Quadruple<Boolean, PickupItem, DestinationItem, HomeSearchState>): ObservableSource<out ChangeSearchStateFinalParams> {
        val flag = t.first
        val pickup = t.second
        val destination = t.third

        // With the flag set, nothing is emitted when the view model's check holds
        return when {
            // A false flag emits the params at once and skips the view model's check entirely.
            !flag -> Observable.just(ChangeSearchStateFinalParams(results, SearchAddressTexts.create(state = t.fourth)))
            // Observable.never neither emits nor completes, so this inner source stays open. When
            // the check fails, the else branch emits the same params as a false flag.
            WhereToDrawerViewModel.checkDestinationSearchNeeded(model, pickup, destination) -> Observable.never()
            else -> Observable.just(ChangeSearchStateFinalParams(results, SearchAddressTexts.create(state = t.fourth)))
        }
    }

}
