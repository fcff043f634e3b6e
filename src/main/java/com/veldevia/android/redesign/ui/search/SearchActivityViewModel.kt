/*
 * Drives an address-search screen with RxJava. Each SearchAddressModes value pushed into
 * searchModesSubject sets the mode, initial address, focus and starting state in SearchStore, and
 * user actions from the store become state changes or a close. A chosen address branches on the
 * mode. Outside Favourites it becomes a SearchResult returned to the caller, or it opens an
 * edit-route screen. In Favourites it rewrites the user's favourites list, sends a save, update or
 * delete request through FavouritesManager and finishes with RESULT_OK. Back clicks, map clicks
 * and state changes are reported to analytics, and locate-me clicks prompt for permission or
 * location providers.
 */
package com.veldevia.android.redesign.ui.search

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.SearchConfiguration
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.address.AddressType
import com.veldevia.android.redesign.model.streamdataholders.FavouriteFlowType
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.base.BaseViewModelNavHostActivities
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import com.veldevia.android.redesign.ui.search.model.SearchAddressScreenType
import com.veldevia.android.redesign.ui.search.model.SearchAddressScreenType.Companion.toAnalyticsName
import com.veldevia.android.redesign.utils.pickupSuggestedItemDetailsList
import com.google.android.gms.common.api.Status
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.Serializable
import unnamed.AnalyticsEventTracker
import unnamed.ActivityDialogRequest
import unnamed.AutoFillFeature
import unnamed.CombineHelper
import unnamed.FavouritesManager
import unnamed.FinishActivityParams
import unnamed.GettFlow
import unnamed.PickupTexts
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapEvents
import unnamed.PushRepository
import unnamed.RaiseBottomSheetParams
import unnamed.ScreenAction
import unnamed.UserSessionManager2 as UserManagementContract
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager
import unnamed.RideAnalytics

/**
 * View model behind the search activity. All wiring happens in onCreate, so no stream reacts until
 * onCreate has run. SearchStore (searchNavigator) holds the mode, state, focus and initial address
 * that the streams read and write.
 */
class SearchActivityViewModel(
    application: Application,
    userRepository: UserRemoteDataSource,
    pushRepository: PushRepository,
    private val userManagementRepository: UserSessionManager,
    private val locationRepository: LocationRepository,
    private val mapNotifier: MapEvents,
    private val gettFlow: GettFlow,
    private val searchNavigator: SearchStore,
    private val favouriteRepository: FavouritesManager,

    ) :
    BaseViewModelNavHostActivities(
        application,
        userManagementRepository,
        userRepository,
        locationRepository,
        pushRepository
    ) {

    /**
     * Entry point for the screen's mode. Because it is a PublishSubject, any mode sent before
     * onCreate subscribes is lost, so the host must push the mode only after onCreate.
     */
    val searchModesSubject: PublishSubject<SearchAddressModes> = PublishSubject.create()

    /**
     * Builds every stream and subscription for the screen. The order of the shared streams matters
     * only in that each one is declared before the streams that use it. All subscriptions are
     * registered through addDisposable.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same shared mode stream feeds the store's mode, initial address, focus and the
        // starting state below.
        val modesShare = searchModesSubject.shareInScope()

        val user = modesShare
        // Each user action is paired with the store's latest state and mode and resolved into a
        // SearchEffect. withLatestFrom drops any action that arrives before both state and mode
        // have emitted once.
        val userActionsShare = searchNavigator.userActions
            .withLatestFrom(searchNavigator.state, searchNavigator.mode)
            .map { (userAction, searchState, mode) -> resolveUserAction(userAction, searchState, mode) }
            .shareInScope()

        // Only CloseScreen effects, later mapped to a finish with no address.
        val closeEvent: Observable<SearchEffect> =
            userActionsShare.filter { it is SearchEffect.CloseScreen }
                .shareInScope()

        // Tags each chosen address with whether the current mode is not Favourites. For example,
        // an address picked in OrderFlow gives (true, address, mode, state), and one picked in
        // Favourites gives (false, …). The flag splits the stream into a result path and a
        // favourites path.
        val withLatest = searchNavigator.resultAddress
            .withLatestFrom(searchNavigator.mode, searchNavigator.state)
            .map { (address, modes, searchState) ->
                Quadruple(modes !is SearchAddressModes.Favourites, address, modes, searchState)
            }
            .shareInScope()

        // Result path: non-Favourites selections, reduced to the address and its mode.
        val results = withLatest
            .filter { (isAutoComplete, _, _, _) -> isAutoComplete }
            .map { (_, address, modes, _) ->
                address to modes
            }
            .shareInScope()

        // Favourites path that saves. A Home or Work favourite always passes. A favourite for
        // which isOtherFavourite is true passes only when the state is already SummaryState, that
        // is on the second pick made from the summary page.
        val favouriteEvent = withLatest.filter { (isAutoComplete, address, modes, searchState) ->
            Logger.info("resultScreenFavouritesActionsData $isAutoComplete $modes $searchState")
            // `and` binds tighter than `&&`, so this reads as (not autocomplete and Favourites) &&
            // (the if expression). The if expression runs to the end of the lambda.
            isAutoComplete.not() and (modes is SearchAddressModes.Favourites) &&
                    if (modes.isOtherFavourite()) searchState is SearchStore.SearchState.SummaryState else true
        }.map { (_, address, modes, _) ->
            Logger.info("resultScreenFavouritesActionsData")
            // The filter above lets through only Favourites modes, so this cast always holds here.
            address to modes as SearchAddressModes.Favourites
        }

        // Joins each favourite selection with the latest favourites list and search configuration.
        // A missing default configuration falls back to a new SearchConfiguration().
        val quad = favouriteEvent.withLatestFrom(
            CombineHelper.combine(
                userManagementRepository.favouritesStream(),
                userManagementRepository.userSettingsStream().map { it.defaultSearchConfiguration ?: SearchConfiguration() }
            )
        ).map {
            // Flattens ((address, mode), (favList, config)) into one Quadruple. The second
            // element, called favourites below, is the Favourites mode, which carries the flow
            // type and the original address.
            Quadruple(it.first.first, it.first.second, it.second.first, it.second.second)
        }.map { (selectedAddress, favourites, userFavList, searchConfiguration) ->
            val listUpdated =
                userFavList.hasFavouriteChanged(selectedAddress, favourites.address)

            // isReplaceable takes the listUpdated flag. userFavList is the list after
            // applyFavouriteSelection has applied the selection, and this is the list later pushed
            // to the session and used by the request.
            FavoriteActionsData(
                favourites.favouriteFlowType,
                selectedAddress,
                favourites.address,
                applyFavouriteSelection(
                    selectedAddress,
                    favourites.address,
                    favourites.favouriteFlowType,
                    userFavList,
                    listUpdated
                ),
                ApplicationSettings.getInstance().userPhone,
                searchConfiguration,
                listUpdated
            )
        }.shareInScope()

        // The isOtherFavourite case seen from outside the summary page. The store's initial
        // address is set to the chosen address and the state moves to SummaryState, instead of
        // saving. A Home or Work favourite never takes this path, because the else branch is
        // false.
        val resultScreenMoveToSummery = withLatest.filter { (isAutoComplete, address, modes, searchState) ->
            isAutoComplete.not() and (modes is SearchAddressModes.Favourites) &&
                    if (modes.isOtherFavourite()) searchState !is SearchStore.SearchState.SummaryState else false
        }.doOnNext { (_, address, _, _) ->
            searchNavigator.setInitialAddress(GettAddressData.Data(address))
        }.map {
            Logger.info("resultScreenMoveToSummery")
            SearchStore.SearchState.SummaryState
        }.shareInScope()
        // Before each request, the edited list is handed to the user session and the screen is
        // masked against touches.
        val favouriteComplete = quad.doOnNext {
            userManagementRepository.onUserManagementInput(
                UserManagementContract.UserManagementInput.UpdateUserFavourites(
                    it.userFavList
                )
            )
            // The screen takes no touches while the favourites request runs.
            composeState.mask()
        }.switchMap {
            // switchMap drops a pending request if a new favourite event arrives. startWithItem
            // makes the stream emit at once, so the RESULT_OK finish below fires as soon as the
            // request is subscribed, before any item from the request itself.
            buildFavouriteRequest(it).startWithItem(Any())
        }.shareInScope()

        // Turns each non-Favourites selection into a SearchResult. Favourites,
        // EditInRideDestination and Mock return the bare address. OrderFlow also attaches an
        // AddressType and may ask for the edit-route screen.
        val resultScreen = results.map { (address, modes) ->
            when (modes) {
                is SearchAddressModes.Favourites, is SearchAddressModes.EditInRideDestination, is SearchAddressModes.Mock -> {
                    SearchResult(SearchAddressResult(address))
                }

                is SearchAddressModes.OrderFlow -> {
                    // Pickup screens get suggested-item details built from the geocode and the
                    // mode's texts. All other screen types get null.
                    val preparedItems = when (modes.type) {
                        is SearchAddressScreenType.AddPickup,
                        is SearchAddressScreenType.EditPickup,
                            -> {
                            pickupSuggestedItemDetailsList(
                                address.geocode,
                                modes.searchAddressTexts
                            )
                        }

                        else -> {
                            null
                        }
                    }
                    // A selection that already carries suggestions keeps them. Only a null or
                    // empty selection is replaced with the prepared list, which may itself be
                    // null.
                    val geoObj = if (address.suggestedItemsSelection.isNullOrEmpty()) {
                        address.copy(
                            suggestedItemsSelection = preparedItems

                        )
                    } else {
                        address
                    }

                    // Maps the screen type to the address role. Both stop-point types keep their
                    // position so the caller knows which stop to replace.
                    val type = when (val type = modes.type) {
                        is SearchAddressScreenType.EditDestination, is SearchAddressScreenType.AddDestination -> AddressType.Destination(
                            geoObj
                        )

                        is SearchAddressScreenType.EditPickup, is SearchAddressScreenType.AddPickup -> AddressType.Pickup(
                            geoObj
                        )

                        is SearchAddressScreenType.AddStopPoint -> AddressType.StopPoint(
                            geoObj,
                            type.position
                        )

                        is SearchAddressScreenType.EditStopPoint -> AddressType.StopPoint(
                            geoObj,
                            type.position
                        )
                    }
                    val addressResult = SearchAddressResult(geoObj, addressType = type)
                    // Only the ROUTE flow opened from CONFIRMATION returns through the edit-route
                    // screen. For example, ROUTE from any other origin finishes with the address
                    // instead.
                    val isOpenEdit =
                        modes.flow == SearchAddressModes.SearchAddressScreenFlow.ROUTE &&
                                modes.origin == SearchAddressModes.SearchAddressScreenOrigin.CONFIRMATION
                    SearchResult(
                        addressResult,
                        isOpenEdit
                    )
                }
            }
        }


        // Every state change the store receives comes from one of three sources. The first is the
        // starting state from each mode: SummaryState when isSummaryPage is true, otherwise
        // SearchScreenState. The second is a state effect from a user action. The third is the
        // move to the summary page for an isOtherFavourite favourite.
        val stateEvent = Observable.merge(
            user.map {
                if (it.isSummaryPage()) {
                    SearchStore.SearchState.SummaryState
                } else
                    SearchStore.SearchState.SearchScreenState
            },
            userActionsShare.filter { it is SearchEffect.SearchState }
                .map { (it as SearchEffect.SearchState).searchState },
            resultScreenMoveToSummery
        ).shareInScope()

        // The mode subscription is registered before the initial address and focus, so a new mode
        // reaches the store first.
        addDisposable(user.subscribe {
            Logger.info("onSearchAddressMode $it")
            searchNavigator.setMode(it)
        })

        addDisposable(user.map { it.toAddressData() }
            .subscribe {
                Logger.info("onInitialAddress $it")
                searchNavigator.setInitialAddress(it)
            })

        addDisposable(user.map { it.toFocus() }.subscribe {
            Logger.info("onSearchFocus $it")
            searchNavigator.setFocus(it)
        })
        addDisposable(stateEvent.subscribe {
            Logger.info("onSearchState $it")
            searchNavigator.setState(it)
        })
        // Each state change also sets route to the state's screenName, which switches the shown
        // screen.
        addDisposable(stateEvent.map { it.screenName }.subscribe {
            Logger.info("navigateScreens $it")
            route.value = it
        })
        // One exit point for the screen: a back-close with no address, an address result, or a
        // finished favourite request flagged isResultOk.
        addDisposable(Observable.merge(
            closeEvent.map {
                SearchResult(null)
            },
            resultScreen,
            favouriteComplete.map {
                SearchResult(null, isResultOk = true)
            },
        ).subscribe {
            Logger.info("closeScreen")
            // Branches are checked in order. Edit-route wins over returning an address, and a
            // close with no address finishes with RESULT_OK only when isResultOk is set.
            when {
                it.isOpenEdit -> composeState.openActivity(
                    ScreenDestination.EditRoute(
                        it.searchAddressResult?.addressType,
                        closeCurrentActivity = true
                    )
                )

                // The result is returned under the "SEARCH_ADDRESS_RESULT" extra, which is why
                // SearchAddressResult is Serializable.
                it.searchAddressResult != null -> composeState.finishActivity(
                    FinishActivityParams(
                        Activity.RESULT_OK,
                        Intent().putExtra(
                            "SEARCH_ADDRESS_RESULT",
                            it.searchAddressResult
                        )
                    )
                )

                else -> {
                    if (it.isResultOk)
                        composeState.finishActivity(FinishActivityParams(Activity.RESULT_OK))
                    else
                        composeState.finishActivity(FinishActivityParams())
                }
            }

        })
        // Tracking

        val userActionsBackEvent =
            searchNavigator.userActions.filter { it is SearchStore.SearchAction.BackClickAction }
        // Back clicks are throttled, then paired with the latest mode and state to pick the
        // analytics event. Combinations with no event, such as OrderFlow in SummaryState, do
        // nothing.
        addDisposable(userActionsBackEvent.throttleOnClick()
            .withLatestFrom(
                CombineHelper.combine(
                    searchNavigator.mode,
                    searchNavigator.state
                )
            )
            .map { it.second }
            .subscribe { (mode, searchSate) ->
                when (mode) {
                    is SearchAddressModes.Favourites -> {
                        when (searchSate) {
                            is SearchStore.SearchState.SearchScreenState -> {
                                AnalyticsEventTracker.instance.trackSearchBackButtonClicked(
                                    "favorites"
                                )
                            }

                            is SearchStore.SearchState.SummaryState -> {
                                AnalyticsEventTracker.instance.trackFavoritesNameBackClicked()
                            }

                            is SearchStore.SearchState.SearchOnMapState -> {}

                        }
                    }

                    is SearchAddressModes.OrderFlow -> {
                        when (searchSate) {
                            is SearchStore.SearchState.SearchScreenState -> {
                                AnalyticsEventTracker.instance.trackSearchBackClicked(
                                    RideAnalytics.getFocusName(mode.toFocus())
                                )
                            }

                            is SearchStore.SearchState.SummaryState -> {

                            }

                            is SearchStore.SearchState.SearchOnMapState -> {

                            }

                        }
                    }

                    is SearchAddressModes.Mock -> {}

                    is SearchAddressModes.EditInRideDestination -> {
                        when (searchSate) {
                            is SearchStore.SearchState.SearchScreenState -> {
                                AnalyticsEventTracker.instance.trackSearchBackButtonClicked(
                                    "destination"
                                )
                            }

                            is SearchStore.SearchState.SummaryState -> {

                            }

                            is SearchStore.SearchState.SearchOnMapState -> {

                            }

                        }
                    }
                }
            })

        val userActionsChooseOnMap =
            searchNavigator.userActions.filter { it is SearchStore.SearchAction.ShowSearchOnMapAction }
        // Choose-on-map clicks are tracked only in OrderFlow, named after the screen type.
        addDisposable(userActionsChooseOnMap.throttleOnClick()
            .withLatestFrom(searchNavigator.mode) { _, m -> m }
            .subscribe { mode ->
                when (mode) {
                    is SearchAddressModes.Favourites -> {
                    }

                    is SearchAddressModes.OrderFlow -> {
                        AnalyticsEventTracker.instance.trackChooseOnMapClicked(
                            mode.type.toAnalyticsName()
                        )
                    }

                    is SearchAddressModes.Mock -> {}
                    is SearchAddressModes.EditInRideDestination -> {}
                }
            })

        // Tracks a screen appearance once per distinct state. distinctUntilChanged skips repeats
        // of the same state, and each state is paired with one mode value. switchMap drops a
        // pairing that has not arrived yet when the state changes again.
        addDisposable(searchNavigator.state.distinctUntilChanged().switchMap { searchSate ->
            searchNavigator.mode.take(1).map {
                it to searchSate
            }
        }.subscribe { (mode, searchSate) ->
            when (searchSate) {
                SearchStore.SearchState.SearchScreenState -> when (mode) {
                    is SearchAddressModes.Favourites -> {
                        AnalyticsEventTracker.instance.trackSearchScreenAppearsTr(
                            "favorites"
                        )
                    }

                    is SearchAddressModes.EditInRideDestination -> {
                        AnalyticsEventTracker.instance.trackSearchScreenAppearsTr(
                            "destination"
                        )
                    }

                    is SearchAddressModes.OrderFlow -> {
                        AnalyticsEventTracker.instance.trackSearchScreenAppears(
                            mode.type.toAnalyticsName(),
                        )
                    }

                    is SearchAddressModes.Mock -> {}
                }

                SearchStore.SearchState.SummaryState -> when (mode) {
                    is SearchAddressModes.Favourites -> {
                        AnalyticsEventTracker.instance.trackFavoritesNameScreenAppears()
                    }

                    is SearchAddressModes.EditInRideDestination -> {

                    }

                    is SearchAddressModes.OrderFlow -> {

                    }

                    is SearchAddressModes.Mock -> {}
                }

                SearchStore.SearchState.SearchOnMapState -> {}
            }
        })
        // On a locate-me click, the latest permission status and order texts are read. A blocked
        // status shows the permission popup using the pickup texts. A disabled provider asks for
        // location providers. Any other status does nothing.
        addDisposable(mapNotifier.getLocateClicked().withLatestFrom(
            CombineHelper.combine(
                locationRepository.permissionStatus, gettFlow.actionProcessor.observeOrderMedia()
            )
        )
            .map { it.second }
            .subscribe { (
                             status, orderStates) ->
                if (status.isBlocked()) {
                    Logger.debug("getLocateMe isUserNoPermissionState")
                    showStatusPopup(
                        orderStates.pickupTexts,
                        status.getResolutionStatus()
                    )
                } else if (status is LocationRepository.UiStateItem.ProviderDisabled) {
                    Logger.debug("getLocateMe ProviderDisabled")
                    composeState.performGeneralAction(
                        ScreenAction.RequestLocationProviders
                    )
                }
            })
    }

    /**
     * Everything one favourite request needs. userFavList is the list after
     * applyFavouriteSelection has edited it. isReplaceable is the hasFavouriteChanged result,
     * which decides whether an existing entry is deleted as part of the request.
     */
    data class FavoriteActionsData(
        var favouriteState: FavouriteFlowType,
        val selectedFavoriteGeocodeData: GettAddress,
        val originalFavouriteGeocodeData: GettAddressData,
        var userFavList: UserFavouritesList,
        var userPhone: String,
        var searchConfiguration: SearchConfiguration,
        var isReplaceable: Boolean
    )

    /**
     * Chooses the FavouritesManager call. Home and Work update when an original address exists and
     * save otherwise. Other uses four branches. With an original and replaceable, it deletes and
     * updates using the original id. With an original and not replaceable, it updates. With no
     * original and replaceable, it deletes and saves using the new geocode's externalId. With no
     * original and not replaceable, it saves.
     */
    private fun buildFavouriteRequest(favoriteActionsData: FavoriteActionsData): Observable<Any> =
        with(favoriteActionsData) {
            /**
             * Builds the geocode from the chosen address, the flow type and the original address.
             * The same value is sent alone or as a one-item list.
             */
            val geocode = selectedFavoriteGeocodeData
                .toFavoriteGeocode(favouriteState, originalFavouriteGeocodeData)
            val geocodeList = listOf(geocode)

            when (favouriteState) {
                is FavouriteFlowType.Home, is FavouriteFlowType.Work -> {
                    if (originalFavouriteGeocodeData is GettAddressData.Data) {
                        favouriteRepository.updateFavouriteAsync(userPhone, geocode)
                    } else {
                        favouriteRepository.saveFavourites(
                            userPhone,
                            geocodeList,
                            searchConfiguration,
                            userFavList
                        )
                    }
                }

                is FavouriteFlowType.Other -> {
                    when (originalFavouriteGeocodeData) {
                        is GettAddressData.Data -> {
                            if (isReplaceable) {
                                favouriteRepository.deleteAndUpdateFavourite(
                                    userPhone,
                                    geocode,
                                    originalFavouriteGeocodeData.address.id.toString()
                                )

                            } else {
                                favouriteRepository.updateFavouriteAsync(userPhone, geocode)
                            }
                        }

                        else -> {
                            if (isReplaceable) {
                                favouriteRepository.deleteAndSaveFavourite(
                                    userPhone,
                                    geocodeList,
                                    geocode.externalId.toString(),
                                    searchConfiguration,
                                    userFavList
                                )
                            } else {
                                favouriteRepository.saveFavourites(
                                    userPhone,
                                    geocodeList,
                                    searchConfiguration,
                                    userFavList
                                )
                            }
                        }
                    }
                }
            }
        }

    /**
     * Applies the selection to the favourites list and returns it. Home and Work simply overwrite
     * their slot. Other edits the list read from customFavorites.
     */
    private fun applyFavouriteSelection(
        selectedFavoriteGeocodeData: GettAddress,
        originalFavouriteGeocodeData: GettAddressData,
        favouriteFlowType: FavouriteFlowType,
        userFavouritesList: UserFavouritesList,
        listUpdated: Boolean
    ): UserFavouritesList {
        Logger.debug("processFavouritesUIFlowFinish selectedFavoriteGeocodeData: $selectedFavoriteGeocodeData")
        val updatedGeocode = selectedFavoriteGeocodeData
            .toFavoriteGeocode(favouriteFlowType, originalFavouriteGeocodeData)

        val customFavoritesList: MutableList<FavoriteGeocode> = userFavouritesList.customFavorites
        // Both indexes are found before any edit. selectIndex locates the entry whose externalId
        // matches the new geocode. originalSelectIndex locates the entry matching the original
        // address id, or is 0 when there is no original address.
        val selectIndex = customFavoritesList
            .indexOfFirst { it.externalId == updatedGeocode.externalId }
        val originalSelectIndex = originalFavouriteGeocodeData.run {
            if (this is GettAddressData.Data) {
                customFavoritesList.indexOfFirst { it.externalId == address.id }
            } else {
                0
            }
        }

        when (favouriteFlowType) {
            is FavouriteFlowType.Home -> {
                userFavouritesList.home = updatedGeocode
            }

            is FavouriteFlowType.Work -> {
                userFavouritesList.work = updatedGeocode
            }

            is FavouriteFlowType.Other -> {
                // Editing an existing favourite. An entry matching the new geocode is replaced in
                // place. The original entry is then removed when listUpdated is true and its index
                // is greater than 0. For example, with indexes 2 and 3 and listUpdated true, slot
                // 2 is replaced and slot 3 is removed.
                if (originalFavouriteGeocodeData is GettAddressData.Data) {
                    if (selectIndex >= 0) {
                        customFavoritesList[selectIndex] = updatedGeocode
                    }
                    if (originalSelectIndex > 0 && listUpdated) {
                        customFavoritesList.removeAt(originalSelectIndex)
                    }
                } else {
                    // New favourite. It replaces a matching entry only when listUpdated is true
                    // and a match exists. Otherwise it is appended, so a repeat pick with
                    // listUpdated false adds a second entry.
                    if (listUpdated && selectIndex >= 0) {
                        customFavoritesList[selectIndex] = updatedGeocode
                    } else {
                        customFavoritesList.add(updatedGeocode)
                    }
                }
            }
        }
        return userFavouritesList
    }

    /**
     * True when the chosen name already maps to an id above 0 and the chosen id differs from the
     * original address id. A missing original counts as id 0. For example, a name with id 7,
     * chosen id 7 and no original gives 7 != 0, which is true.
     */
    private fun UserFavouritesList.hasFavouriteChanged(
        selectedFav: GettAddress,
        originalFav: GettAddressData
    ) = getFavoriteIdByName(selectedFav.name) > 0 && selectedFav.id != originalFav.addressOrNull?.id ?: 0

    /**
     * Turns a user action into an effect based on the current state. Back from the map returns to
     * search. Back from the summary closes when the mode starts on the summary page, and otherwise
     * returns to search. Back from search goes to the summary when the mode starts there, and
     * otherwise closes. Show actions move to their state.
     */
    private fun resolveUserAction(
        userActions: SearchStore.SearchAction,
        currentState: SearchStore.SearchState,
        mode: SearchAddressModes
    ): SearchEffect {
        when (userActions) {
            SearchStore.SearchAction.BackClickAction -> {
                when (currentState) {
                    SearchStore.SearchState.SearchOnMapState -> {
                        return SearchEffect.SearchState(SearchStore.SearchState.SearchScreenState)
                    }

                    SearchStore.SearchState.SummaryState -> {
                        return if (mode.isSummaryPage()) SearchEffect.CloseScreen else SearchEffect.SearchState(
                            SearchStore.SearchState.SearchScreenState
                        )
                    }

                    SearchStore.SearchState.SearchScreenState -> {
                        return if (mode.isSummaryPage()) SearchEffect.SearchState(SearchStore.SearchState.SummaryState) else SearchEffect.CloseScreen
                    }
                }
            }

            SearchStore.SearchAction.ShowSearchAction -> {
                return SearchEffect.SearchState(SearchStore.SearchState.SearchScreenState)
            }

            SearchStore.SearchAction.ShowSearchOnMapAction -> {
                return SearchEffect.SearchState(SearchStore.SearchState.SearchOnMapState)
            }

        }
    }

    /**
     * Result of resolving a user action: either close the screen or move the store to a new state.
     */
    sealed class SearchEffect {
        data object CloseScreen : SearchEffect()
        data class SearchState(val searchState: SearchStore.SearchState) : SearchEffect()

    }

    /**
     * Nothing is shown while another popup is on screen (as HomeScreenPresenter's no-GPS sheet). The positive button asks for resolution
     * when a Status is present, and otherwise asks for permission.
     */
    private fun showStatusPopup(
        pickupTexts: PickupTexts,
        status: Status?
    ) {
        // The popup is skipped entirely while another one is showing, so nothing is queued for
        // later.
        if (AutoFillFeature.isPopupShowing()) return
        val popUpData = PopUpData().apply {
            // The positive button logs the no-GPS event, then asks for a resolution with the given
            // Status, or for permission when the Status is null.
            positiveButtonClickListener = View.OnClickListener { _ ->
                AnalyticsEventTracker.instance.trackChooseOnMapNoGps()

                composeState.performGeneralAction(
                    status?.let {
                        ScreenAction.RequestLocationResolution(it, 60_000, false)
                    } ?: kotlin.run {
                        ScreenAction.RequestLocationPermission(false)
                    }
                )
            }
            title = pickupTexts.title
            bodyText = pickupTexts.body
            positiveBtnText = pickupTexts.buttonText

        }
        // The popup data is sent as an XML bottom-sheet request, with the value 4 passed unchanged
        // into RaiseBottomSheetParams.
        composeState.openXmlBottomSheet(
            ActivityDialogRequest.ShowPopupAction(
                RaiseBottomSheetParams(
                    popUpData,
                    4
                )
            )
        )
    }

    /**
     * Address returned to the caller. addressType is set only in OrderFlow and is null in the
     * other modes.
     */
    data class SearchAddressResult(
        val address: GettAddress,
        val addressType: AddressType? = null
    ) : Serializable

    /**
     * Carries the outcome to the single exit subscriber. searchAddressResult is the address to
     * return, isOpenEdit selects the edit-route screen, and isResultOk marks a close with no
     * address as successful.
     */
    data class SearchResult(
        val searchAddressResult: SearchAddressResult? = null,
        val isOpenEdit: Boolean = false,
        val isResultOk: Boolean = false
    ) : Serializable

}
