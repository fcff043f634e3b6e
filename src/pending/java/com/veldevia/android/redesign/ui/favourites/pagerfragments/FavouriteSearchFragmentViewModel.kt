/*
 * Drives the favourites search screen: the view pushes clicks and query text into the public
 * subjects, onCreate wires each subject into an Rx chain, and those chains post results to
 * LiveData fields that the view observes. Non-blank queries are debounced and combined with the
 * latest order-flow address data and the navigator's d() value before the search interactor runs.
 * An empty query instead shows suggestions taken straight from that data. Choosing an address
 * passes through the search interactor and analytics, then goes to the navigator before the screen
 * finishes. Every subscription is handed to addDisposable.
 */
package com.veldevia.android.redesign.ui.favourites.pagerfragments

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.enums.SearchResultState
import com.veldevia.android.redesign.extentions.throttleEvents as throttleClicks
import unnamed.LocationAddressesState as LocationAddressesResponseData
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.favourites.enums.FavouriteEnums
import com.veldevia.android.redesign.ui.favourites.state.FavouritesNavigator
import com.veldevia.android.redesign.ui.orderflow.state.OrderFlowInteractor
import com.veldevia.android.redesign.ui.orderflow.state.OrderFlowState
import com.veldevia.android.redesign.interactors.SearchInteractor

import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.kotlin.combineLatest
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import unnamed.AddressPreferences
import unnamed.AnalyticsTracker
import unnamed.CategoryMedia
import unnamed.Logger
import unnamed.AddressSelection
import unnamed.SearchOutcome

class FavouriteSearchFragmentViewModel(
    applicationContext: Application,
    private val favouritesNavigator: FavouritesNavigator,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val searchInteractor: SearchInteractor,
    private val orderFlowDataState: OrderFlowState.Data
) :
    BaseViewModel(applicationContext) {

    /**
     * Screen texts built in onCreate from each value emitted by orderFlowInteractor.a(); that same
     * value is also kept as categoryMedia.
     */
    data class ViewTexts(
        val title: String,
        val searchHint: String,
        val emptyResultText: String,
        val categoryMedia: CategoryMedia
    )


    /**
     * These are PublishSubjects, so clicks pushed before onCreate subscribes are lost.
     */
    val onSearchFieldClicked: PublishSubject<Any> = PublishSubject.create()
    val onBackClicked: PublishSubject<Any> = PublishSubject.create()
    val onClearQueryText: PublishSubject<Any> = PublishSubject.create()
    /**
     * The default "" reaches every subscriber at once, so the clear button starts hidden and the
     * empty-query flow is primed without any typing.
     */
    val queryTextChange: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    /**
     * As a BehaviorSubject it replays its latest selection to a subscriber that arrives late.
     */
    val onAddressClick: BehaviorSubject<SearchInteractor.AddressSelectedParams> =
        BehaviorSubject.create()

    val screenTexts: MutableLiveData<ViewTexts> = MutableLiveData()


    val shouldClearButtonBeVisible: MutableLiveData<Boolean> = MutableLiveData()
    val searchText: MutableLiveData<String> = MutableLiveData()
    val finishScreen: MutableLiveData<Any> = MutableLiveData()
    val viewState: MutableLiveData<SearchInteractor.SearchResult> = MutableLiveData()
    val requestFocus: MutableLiveData<Boolean> = MutableLiveData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.debug("onCreate")

        /**
         * Each back click goes through throttleClicks before navigating back.
         */
        addDisposable(onBackClicked
            .throttleClicks()
            .subscribe {
                Logger.debug("onBackClicked")
                favouritesNavigator.goBack()
            })

        /**
         * combineLatest keeps the last screen that passed the filter, so once SEARCH_FAVOURITE has
         * been seen, each later selectedAddress emission re-posts the text. A None selection, or a
         * Selected one whose w() is null, posts "".
         */
        favouritesNavigator.favouriteScreens().filter(SearchScreenFilter)
            .combineLatest(favouritesNavigator.selectedAddress())
            .map(SearchStateExtractor)
            .map(SearchAddressTextMapper)
            .subscribe {
                Logger.debug("prefilledAddress $it")
                searchText.postValue(it)

            }.also { addDisposable(it) }

        onSearchFieldClicked
            .throttleClicks()
            .subscribe {
                Logger.debug( "onSearchFieldClicked")
                requestFocus.postValue(true)
                AnalyticsTracker.getInstance().trackSearchStarted("favorites")
            }.also { addDisposable(it) }

        /**
         * Posts "" to searchText only and pushes nothing into queryTextChange, so neither query
         * flow reacts to this click directly.
         */
        onClearQueryText
            .throttleClicks()
            .subscribe {
                Logger.debug( "onClearQueryText")
                AnalyticsTracker.getInstance().trackSearchCleared("favorites")
                searchText.postValue("")
            }.also { addDisposable(it) }

        orderFlowInteractor
            .a()
            .subscribe({
                screenTexts.postValue(
                    ViewTexts(
                        it.c().g().b(),
                        it.c().g().a(),
                        it.i().g(),
                        it
                    )
                )
            })
            .also { addDisposable(it) }

        /**
         * flatMap runs the interactor call for every click, and its results may interleave.
         * withLatestFrom drops results until favouriteStates and searchState have each emitted. In
         * the resulting pairs, first.first is the interactor result, first.second is the latest
         * favourite state, and second is the latest search state.
         */
        onAddressClick
            .flatMap {
                searchInteractor.a(it.a(), it.c(), it.b())
            }
            .doOnNext(AddressSelectionTracker)
            .withLatestFrom(favouritesNavigator.favouriteStates())
            .withLatestFrom(favouritesNavigator.searchState())
            .subscribe {
                Logger.debug( "onAddressClick")
                // When this check holds, the subscriber returns early, so there is no navigation
                // and finishScreen is not posted.
                if (it.first.first.a().x0().not() && it.first.first.a().a0()
                        ?.isEmpty() == true
                )
                    return@subscribe
                // The action is handed over before navigating, and finishScreen is posted last.
                favouritesNavigator.b(
                    FavouriteEnums.toAction(
                        it.first.second,
                        it.first.first.a(),
                        it.second
                    )
                )
                favouritesNavigator.a(
                    FavouritesNavigator.Navigation(
                        FavouriteEnums.FavouriteScreen.SEARCH_FAVOURITE
                    )
                )
                finishScreen.postValue(Any())
            }
            .also { addDisposable(it) }


        /**
         * Debounce keeps only the last text that was followed by 100 ms of quiet: typing "ab" then
         * "abc" within 100 ms searches only "abc". Because distinctUntilChanged comes before the
         * combineLatest steps, identical text is not searched again unless the address data or d()
         * emits. switchMap drops the previous search's results once a new combination arrives.
         */
        queryTextChange
            .filter(NonBlankTextFilter)
            .doOnNext(NonEmptyQueryLogger)
            .debounce(100, TimeUnit.MILLISECONDS)
            .distinctUntilChanged(TextEqualityComparator)
            .combineLatest(orderFlowDataState.b())
            .combineLatest(favouritesNavigator.d())
            .doOnNext(DistinctQueryLogger)
            .switchMap {
                // Arguments, in order: the query text, the Int from d(), the airport list, and
                // suggestions chosen by that Int.
                searchInteractor.a(
                    it.first.first,
                    it.second,
                    getPoisList(it.first.second),
                    getSuggestedList(it.first.second, it.second)
                )

            }
            .doOnNext {
                // The result list's size goes to analytics. Its first item is reported to the
                // navigator as Found, and an empty list is reported as Empty.
                AnalyticsTracker.getInstance().a(it.d(), it.a().size, "favorites")
                if (it.a().size > 0) {
                    favouritesNavigator.b(SearchOutcome.Found(it.a()[0]))
                } else {

                    favouritesNavigator.b(SearchOutcome.Empty)
                }
            }
            .subscribe {
                Logger.debug( "queryTextChange ${it.c()} ${it.a()}")
                viewState.postValue(it)
            }
            .also { addDisposable(it) }

        /**
         * Only exactly empty text enters this flow. A whitespace-only query such as "  " passes
         * neither this filter nor NonBlankTextFilter, so it only makes the clear button visible.
         */
        queryTextChange
            .filter(EmptyTextFilter)
            .doOnNext {
                Logger.debug( "queryTextChange empty flow $it")
                // Empty is reported for every empty text as it arrives, before the combineLatest
                // steps wait for data.
                favouritesNavigator.b(SearchOutcome.Empty)
            }
            .combineLatest(orderFlowDataState.b())
            .combineLatest(favouritesNavigator.d())
            .subscribe {
                requestFocus.postValue(true)
                val responseData = it.first.second
                // Same selection as getSuggestedList: a d() value of 1 picks pickup suggestions,
                // and any other value picks destination suggestions. Anything other than Data
                // yields an empty list.
                val list: ArrayList<Geocode> = if (responseData is LocationAddressesResponseData.Data) {

                    if (it.second == 1) {
                        responseData.locationAddressesResponse.pickupSuggestions.data.withoutFavourites.clone() as ArrayList<Geocode>
                    } else {
                        responseData.locationAddressesResponse.destinationSuggestions.data.withoutFavourites.clone() as ArrayList<Geocode>
                    }
                } else {
                    arrayListOf()
                }
                Logger.debug( "queryTextChange ${list.size}")
                // With no suggestions, nothing is posted, and the previous viewState stays on
                // screen.
                if (list.size > 0) {
                    viewState.postValue(
                        SearchInteractor.SearchResult(
                            list,
                            SearchResultState.FILLED_LIST,
                            it.first.first
                        )
                    )
                }
            }
            .also { addDisposable(it) }

        queryTextChange.subscribe({
            // For example, "a" posts true and "" posts false.
            shouldClearButtonBeVisible.postValue(it.length > 0)
        }).also { addDisposable(it) }
    }


    /**
     * For Data, returns a shallow clone of the airport addresses, so changes to the returned list
     * leave the response's list unchanged; any other state gives a new empty list.
     */
    private fun getPoisList(locationAddressesResponseData: LocationAddressesResponseData): ArrayList<Geocode> {
        return if (locationAddressesResponseData is LocationAddressesResponseData.Data) {
            locationAddressesResponseData.locationAddressesResponse.airports.data.addresses.clone() as ArrayList<Geocode>
        } else {
            arrayListOf()
        }
    }

    /**
     * locationOrigin 1 selects pickup suggestions without favourites, and every other value
     * selects destination suggestions; a non-Data state gives an empty list.
     */
    private fun getSuggestedList(
        locationAddressesResponseData: LocationAddressesResponseData,
        locationOrigin: Int
    ): ArrayList<Geocode> {
        return if (locationAddressesResponseData is LocationAddressesResponseData.Data) {

            if (locationOrigin == 1) {
                locationAddressesResponseData.locationAddressesResponse.pickupSuggestions.data.withoutFavourites.clone() as ArrayList<Geocode>
            } else {
                locationAddressesResponseData.locationAddressesResponse.destinationSuggestions.data.withoutFavourites.clone() as ArrayList<Geocode>
            }
        } else {
            arrayListOf()
        }
    }

    companion object {
        /**
         * Lets the prefill chain through only while the navigator reports the search screen.
         */
        object SearchScreenFilter : Predicate<FavouriteEnums.FavouriteScreen> {
            override fun test(it: FavouriteEnums.FavouriteScreen): Boolean {
                return it == FavouriteEnums.FavouriteScreen.SEARCH_FAVOURITE
            }
        }

        object SearchStateExtractor :
            Function<Pair<FavouriteEnums.FavouriteScreen, AddressSelection>, AddressSelection> {
            override fun apply(it: Pair<FavouriteEnums.FavouriteScreen, AddressSelection>): AddressSelection {
                return it.second
            }
        }

        /**
         * Converts a selection into the text shown in the search field, falling back to "" for
         * both None and a null w().
         */
        object SearchAddressTextMapper : Function<AddressSelection, String> {
            override fun apply(it: AddressSelection): String {
                return when (it) {
                    is AddressSelection.None -> {
                        ""
                    }
                    is AddressSelection.Selected -> {
                        it.a().w() ?: ""
                    }
                }
            }
        }

        /**
         * Side-effect-only step in the address-click chain; it sends the selection to analytics,
         * passing t.c() plus one and the "favorites" tag, and leaves the stream unchanged.
         */
        object AddressSelectionTracker :
            Consumer<SearchInteractor.AddressSelectedParams> {
            override fun accept(t: SearchInteractor.AddressSelectedParams) {
                AnalyticsTracker.getInstance().a(
                    AddressPreferences.b(t.b()),
                    AddressPreferences.a(t.b(), t.a()),
                    t.c() + 1,
                    t.a().C0(),
                    "favorites"
                )
            }
        }


        /**
         * isNotBlank already rules out "", so the first check never changes the result: "" and " "
         * both fail, "a " passes.
         */
        object NonBlankTextFilter : Predicate<String> {
            override fun test(it: String): Boolean {
                return it.isNotEmpty() && it.isNotBlank()
            }
        }

        object NonEmptyQueryLogger : Consumer<String> {
            override fun accept(t: String?) {
                Logger.debug( "queryTextChange not empty flow $t")
            }

        }

        /**
         * Plain string equality, the same test distinctUntilChanged applies without a comparator.
         */
        object TextEqualityComparator : BiPredicate<String, String> {
            override fun test(t1: String, t2: String): Boolean {
                return t1 == t2
            }

        }

        /**
         * Runs after combineLatest, so it logs again whenever the address data or d() emits, even
         * when the text is unchanged.
         */
        object DistinctQueryLogger : Consumer<Pair<Pair<String, LocationAddressesResponseData>, Int>> {
            override fun accept(t: Pair<Pair<String, LocationAddressesResponseData>, Int>) {
                Logger.debug("onSearchedTextChange doOnNext after distinctUntilChanged text value :${t.first.first}")
            }

        }

        /**
         * Matches only "", not whitespace, so it is the complement of NonBlankTextFilter except
         * for whitespace-only text.
         */
        object EmptyTextFilter : Predicate<String> {
            override fun test(it: String): Boolean {
                return it.isEmpty()
            }
        }
    }
}
