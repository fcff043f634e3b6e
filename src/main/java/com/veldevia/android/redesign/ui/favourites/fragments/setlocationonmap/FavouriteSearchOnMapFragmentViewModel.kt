/*
 * Connects the search-on-map page to the favourites navigator through two subscriptions made on
 * the first onCreate. Navigator screen changes that equal SEARCH_ON_MAP_FAVOURITE become a
 * data-less signal in screenChanged. Each emission of searchSubject becomes a call to
 * onSearchOnMapButtonClick. Both subscriptions go through addDisposable. backSubject and
 * mapLiveData return these same objects, not copies.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.setlocationonmap

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.favourites.FavouriteEnums
import com.veldevia.android.redesign.ui.favourites.SearchAddressFavouritesNavigator
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.subjects.PublishSubject
import com.veldevia.android.redesign.ui.composeables.UiStateManager

class FavouriteSearchOnMapFragmentViewModel(
    applicationContext: Application,
    private val searchAddressFavouritesNavigator: SearchAddressFavouritesNavigator
) : BaseViewModel<UiStateManager>(applicationContext) {

    /**
     * A PublishSubject reaches only current subscribers, so taps emitted before onCreate
     * subscribes are dropped.
     */
    val searchSubject: PublishSubject<Any> = PublishSubject.create()

    /**
     * The value carries no data; observers react only to the fact that it changed.
     */
    val screenChanged = MutableLiveData<Any>()

    /** [searchSubject] under the pager fragment's name (its back button is this screen's button). */
    val backSubject: PublishSubject<Any> get() = searchSubject

    /** [screenChanged] under the pager fragment's name. */
    val mapLiveData: MutableLiveData<Any> get() = screenChanged

    /**
     * Set on the first onCreate, so later calls, including the one after the page is recreated,
     * return early.
     */
    private var created = false

    /** Subscribes once: the page calls it each time it is created, and the view model outlives it. */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (created) return
        created = true
        super.onCreate(savedInstanceState)
        val onUiModeLanguageSelectorChanged =
            searchAddressFavouritesNavigator
                .visibleScreenChanges()
                .filter(SearchOnMapVisibilityFilter.INSTANCE)
                .subscribe {
                    // postValue can be called from any thread; several posts before the main
                    // thread runs may arrive as one.
                    screenChanged.postValue(Any())
                }

        addDisposable(onUiModeLanguageSelectorChanged)

        val onSearchRideTap =
            searchSubject
                .subscribe {
                    searchAddressFavouritesNavigator.onSearchOnMapButtonClick()
                }

        addDisposable(onSearchRideTap)
    }

    private class SearchOnMapVisibilityFilter private constructor() :
        Predicate<FavouriteEnums.FavouriteScreen> {

        override fun test(t: FavouriteEnums.FavouriteScreen): Boolean {
            // For example, SEARCH_ON_MAP_FAVOURITE passes, and any other screen value is dropped.
            return t == FavouriteEnums.FavouriteScreen.SEARCH_ON_MAP_FAVOURITE
        }

        companion object {
            val INSTANCE = SearchOnMapVisibilityFilter()
        }
    }
}
