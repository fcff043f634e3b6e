/*
 * Drives the address search panel of an order flow. The view pushes its events into public
 * subjects, and the view model answers through single-trigger LiveData fields. All pipelines are
 * built in onAttachedToDrawer. They combine the user's pickup and destination data, the current
 * focus type (pickup or destination), media texts and order flow config, and the cached location
 * suggestions. Typed query text is debounced and sent to SearchInteractor, and its results reach
 * the view only while the navigator's search sub-state reports isSearch. A selected address is
 * resolved through the interactor and written back as the new pickup or destination, and the
 * skip-destination button can clear the destination and move to the confirmation screen.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.searchview

import com.veldevia.android.R
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.enums.SearchResultState
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusReasonsTypes
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusTypes
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.Analytics
import unnamed.AnalyticsUtils
import unnamed.CategoryMedia
import unnamed.GeocodeData as DestinationData
import unnamed.DestinationEvent
import unnamed.LocationAddressesState as LocationAddressesResponse
import unnamed.searchTexts
import unnamed.updateDestination
import unnamed.updatePickup
import unnamed.Logger
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowConfig
import unnamed.OrderFlowDataState
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.GeocodeData
import unnamed.PickupEvent
import unnamed.SearchDrawerNavigator
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Inputs arrive on the subjects below and outputs leave through the LiveData fields. The wiring
 * between them exists only after onAttachedToDrawer, so anything sent to a PublishSubject before
 * that is lost. The BehaviorSubjects keep their latest value for the pipelines to pick up when
 * they subscribe.
 */
abstract class SearchDrawerViewModel(private val searchInteractor: SearchInteractor,
                                     private val orderFlowDataState: OrderFlowDataState,
                                     private val orderFlowUserState: OrderFlowUserState,
                                     private val searchDrawerNavigator: SearchDrawerNavigator,
                                     private val orderDataInteractor: OrderDataInteractor,
                                     private val orderFlowInteractor: OrderFlowInteractor,
                                     protected val orderFlowNavigator: OrderFlowNavigator

) : BaseDrawerViewModel() {

    /**
     * Tag passed to the Logger.d calls; because it is a var, it can be replaced before logging.
     */
    var logTag = "SearchDrawerViewModel"

    /**
     * Has no initial value. Every pipeline that reads it through combineLatest or withLatestFrom
     * (prefill, media, search, selection, clear, click and skip-visibility handling) stays silent
     * until a focus type has been pushed here.
     */
    val searchFocusTypeSubject: BehaviorSubject<OrderEnums.SearchFocusTypes> = BehaviorSubject.create<OrderEnums.SearchFocusTypes>()
    /**
     * Holds the latest search view state so it can be combined again with the navigator's search
     * sub-state whenever that sub-state changes.
     */
    private val viewStateSubject: BehaviorSubject<ViewStateParams> = BehaviorSubject.create<ViewStateParams>()
    /**
     * Focus state for the view; the second clear-click pipeline reads its latest value to decide
     * whether the text must be emptied.
     */
    private val viewInFocusSubject: BehaviorSubject<ViewInFocusParams> = BehaviorSubject.create<ViewInFocusParams>()
    /**
     * Starts with an empty, user-typed query, so right after attach a search for "" runs if the
     * location addresses and focus type are already known when the debounce fires.
     * isTextProgrammatically marks text set by code, which must not trigger a search.
     */
    val queryTextChangeSubject: BehaviorSubject<QueryTextChangeParams> = BehaviorSubject.createDefault<QueryTextChangeParams>(QueryTextChangeParams("", false))
    val addressSelectedSubject = PublishSubject.create<SearchInteractor.AddressSelectedParams>()
    val searchAreaTouchedSubject = PublishSubject.create<Any>()
    val searchAreaClickedSubject = PublishSubject.create<Any>()
    val clearClickedSubject = PublishSubject.create<Any>()
    val searchKeyboardClickedSubject = PublishSubject.create<Any>()
    val takeFocusReasonsSubject = PublishSubject.create<OrderEnums.SearchFocusReasonsTypes>()
    val untakeFocusSubject = PublishSubject.create<Any>()
    val entranceClickedSubject = PublishSubject.create<Any>()
    val skipDestinationClickedSubject = PublishSubject.create<Any>()


    /**
     * Outputs observed by the view; each one is filled through postValue by one or more pipelines,
     * e.g. addressTextLiveData by the prefill, clear and skip pipelines.
     */
    val viewStateLiveData = SingleTriggerLiveData<ViewStateParams>()
    val addressTextLiveData = SingleTriggerLiveData<AddressText>()
    val mediaLiveData = SingleTriggerLiveData<MediaParams>()
    val clearTypeLiveData = SingleTriggerLiveData<OrderEnums.SearchFocusTypes>()
    val viewInFocusLiveData = SingleTriggerLiveData<ViewInFocusParams>()
    val lastSelectedTypeLiveData = SingleTriggerLiveData<OrderEnums.SearchFocusTypes>()
    val skipDestinationLiveData = SingleTriggerLiveData<SkipDestinationData>()


    //region LifeCycle
    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.v("onAttachedToDrawer")
        // Prefill pipeline: emits whenever pickup or destination data changes or focus is
        // released. It picks the text for the current focus type, and any non-Data or empty
        // geocode becomes an empty AddressText.
        addDisposable(Observables.combineLatest(
                orderFlowUserState.getPickupData()
                        .map { pickupData ->
                            if (pickupData is GeocodeData.Data && !pickupData.geocode.isEmpty()) {
                                // Only the pickup text carries the entrance; a null address
                                // becomes "".
                                AddressText(pickupData.geocode.getAddress() ?: "", pickupData.geocode.getEntrance())
                            } else {
                                AddressText("")
                            }
                        },
                orderFlowUserState.getDestinationData()
                        .map { destination ->
                            if (destination is DestinationData.Data && !destination.geocode.isEmpty()) {
                                AddressText(destination.geocode.getAddress() ?: "")
                            } else {
                                AddressText("")
                            }
                        },
                untakeFocusSubject.startWithItem(Any()))
                .withLatestFrom(searchFocusTypeSubject)
                .map {
                    // it.first is the combineLatest Triple: first.first is the pickup text and
                    // first.second the destination text, and the untake item is dropped.
                    PrefilledAddressParams(it.first.first,
                            it.first.second,
                            it.second
                    )
                }
                .subscribe { onPrefilledAddress(it) })

        // Media pipeline: rebuilds the hint and entrance button whenever media/config, focus type
        // or pickup data change.
        addDisposable(Observables.combineLatest(orderFlowInteractor.getMediaAndConfig(), searchFocusTypeSubject, orderFlowUserState.getPickupData())
                .map { Quadruple(it.first.categoryMedia, it.first.orderFlowConfig, it.second, it.third) }
                .map { (categoryMedia, orderFlowConfig, searchType, pickup) ->
                    when (searchType) {
                        SearchFocusTypes.PICKUP -> {
                            // The entrance is offered only when the config enables it and the
                            // pickup is not GeocodeData.Empty; for example, the config switched on
                            // with an Empty pickup gives isEnabled false.
                            val isEntranceEnabled = orderFlowConfig.pickupSettings.isEntranceEnabled && (pickup !is GeocodeData.Empty)
                            Logger.v("is entrance enabled  $isEntranceEnabled")
                            MediaParams(EntranceParams(isEnabled = isEntranceEnabled,
                                    text = categoryMedia.searchTexts.entranceText,
                                    entranceAccessibilityText = R.string.search_confirmation_entrance_btn,
                                    entranceAction = 16),
                                    hint = categoryMedia.searchTexts.pickupHint
                            )
                        }
                        // The destination field never shows the entrance button, so the
                        // EntranceParams defaults of 0 are used here.
                        SearchFocusTypes.DESTINATION -> {
                            MediaParams(EntranceParams(isEnabled = false, text = ""),
                                    hint = categoryMedia.searchTexts.destinationHint
                            )
                        }
                    }
                }
                .subscribe { onMediaParams(it) })

        // switchMap drops an earlier selection still being resolved when a new one arrives, so
        // only the latest tap is applied. The focus type is read when the resolved address comes
        // back, not at tap time.
        addDisposable(addressSelectedSubject
                .switchMap { fetchSelectedAddress(it) }
                .withLatestFrom(searchFocusTypeSubject)
                .subscribe {
                    // The params returned by selectAddressWithSettings are applied, not the ones
                    // from the tap.
                    val selectedParameters = it.first as SearchInteractor.AddressSelectedParams
                    val searchTypes = it.second as SearchFocusTypes
                    onSelectedAddress(selectedParameters.geocode, selectedParameters.position, selectedParameters.locationsType, searchTypes)
                })

        // Search pipeline: after 100 ms without new text, the latest query is paired with the
        // cached location addresses and the focus type. A query that passes the debounce before
        // both of these exist is discarded by withLatestFrom.
        addDisposable(queryTextChangeSubject
                .debounce(100, TimeUnit.MILLISECONDS)
                .withLatestFrom(Observables.combineLatest(orderFlowDataState.getLocationAddresses(), searchFocusTypeSubject))
                .map { Triple(it.first, it.second.first, it.second.second) }
                .doOnNext { Logger.d(logTag, "onSearchedTextChange doOnNext after distinctUntilChanged text value :${it.first}") }
                .switchMap {
                    val locationAddressesResponseData = it.second
                    val searchParams = it.first
                    val searchTypes = it.third
                    val observable: Observable<ViewStateParams>
                    // Text set by code yields an empty NO_SEARCH_TRIGGERED result that keeps the
                    // text, without calling the interactor.
                    if (searchParams.isTextProgrammatically) {
                        observable = Observable.just(SearchInteractor.SearchResult(ArrayList(), SearchResultState.NO_SEARCH_TRIGGERED, searchParams.text))
                                .map { ViewStateParams(it, searchTypes) }
                    } else {
                        // The nearby list is always the pickup suggestions, while the second list
                        // follows the focus type.
                        observable = searchInteractor.searchWithCache(searchParams.text, getSearchTypeCode(searchTypes),
                                extractNearbyAddresses(locationAddressesResponseData),
                                extractAddressesByType(locationAddressesResponseData, searchTypes))
                                .map { ViewStateParams(it, searchTypes) }
                    }

                    return@switchMap observable

                }
                .subscribe { onViewState(it) })

        // Nothing reaches the view while the sub-state is not a search state. When it turns back
        // to one, combineLatest delivers the last view state again.
        addDisposable(Observables.combineLatest(viewStateSubject, searchDrawerNavigator.getSearchSubState())
                .filter { it.second.isSearch }
                .map { it.first }
                .subscribe { onViewStateUpdated(it) })

        addDisposable(viewInFocusSubject.subscribe { onViewInFocus(it) })
        addDisposable(untakeFocusSubject.subscribe { onUnTakeFocus(it) })

        // The keyboard decision uses the sub-state current at the moment focus is requested.
        addDisposable(takeFocusReasonsSubject
                .withLatestFrom(searchDrawerNavigator.getSearchSubState())
                .subscribe { onTakeFocus(it) })

        // Clear handling: a clear click is throttled and tracked with its focus type, then merged
        // with raw search-area touches. The merged stream is throttled again and posts the current
        // focus type to clearTypeLiveData, so a search-area touch sends the same clear signal as
        // the clear button, but without the analytics event.
        addDisposable(Observable.merge(
                clearClickedSubject
                        .throttleOnClick()
                        .withLatestFrom(searchFocusTypeSubject)
                        .map { it.second }
                        .doOnNext { Analytics.getInstance().trackClearClicked(AnalyticsUtils.searchTypeValue(it)) },
                searchAreaTouchedSubject)
                .throttleOnClick()
                .withLatestFrom(searchFocusTypeSubject)
                .map { it.second }
                .subscribe { onClearClicked(it) })

        // Second reader of clear clicks: it empties the shown address text only when the latest
        // viewInFocusSubject value has inFocus true. If no focus value was ever pushed, the click
        // does nothing here.
        addDisposable(clearClickedSubject
                .throttleOnClick()
                .withLatestFrom(viewInFocusSubject)
                .map { it.second }
                .filter { it.inFocus }
                .subscribe { addressTextLiveData.postValue(AddressText("")) })

        // Search-area clicks, and keyboard clicks below, only send analytics for the current focus
        // type.
        addDisposable(searchAreaClickedSubject
                .throttleOnClick()
                .withLatestFrom(searchFocusTypeSubject)
                .map { it.second }
                .subscribe { onSearchAreaClicked(it) })

        addDisposable(searchKeyboardClickedSubject
                .throttleOnClick()
                .withLatestFrom(searchFocusTypeSubject)
                .map { it.second }
                .subscribe { onSearchKeyboardClicked(it) })


        // Entrance clicks are tracked and then handed to orderFlowInteractor with the focus type.
        addDisposable(entranceClickedSubject
                .throttleOnClick()
                .withLatestFrom(searchFocusTypeSubject)
                .map { it.second }
                .doOnNext { Analytics.getInstance().trackEntranceClicked() }
                .subscribe { onEntranceClicked(it) })

        // A skip click clears the address text and is tracked before the pickup check, so both
        // happen even when navigation does not. Navigation needs the latest pickup to be
        // GeocodeData.Data.
        addDisposable(skipDestinationClickedSubject
                .throttleOnClick()
                .doOnNext { onSkipDestinationClicked(it) }
                .withLatestFrom(orderFlowUserState.getPickupData())
                .map { it.second }
                .filter { it is GeocodeData.Data }
                .subscribe { navigateToConfirmation(it) })

        // Skip-button visibility and text are recomputed whenever the focus type, config or media
        // change.
        addDisposable(Observables.combineLatest(searchFocusTypeSubject, orderFlowInteractor.getOrderFlowConfig(), orderFlowInteractor.getCategoryMedia())
                .subscribe { publishSkipDestination(it) })
    }

    override fun onDetachedFromDrawer() {
        super.onDetachedFromDrawer()
        Logger.v("onDetachedFromDrawer")
        // Detaching pushes an out-of-focus state with the keyboard hidden, unlike onUnTakeFocus,
        // which leaves isShowKeyboard at its default of true.
        viewInFocusSubject.onNext(ViewInFocusParams(false, false))
    }
    //endregion

    //region Private Methods
    private fun onClearClicked(types: SearchFocusTypes) {
        Logger.d(logTag, "onClearClicked onSearchAreaClicked")
        // Receives both clear-button clicks and search-area touches from the merged stream.
        clearTypeLiveData.postValue(types)
    }

    private fun onViewState(viewState: ViewStateParams) {
        Logger.d(logTag, "onViewState $viewState")
        // Only stores the state; the view gets it through the pipeline filtered by the search
        // sub-state.
        viewStateSubject.onNext(viewState)
    }

    private fun onViewStateUpdated(viewState: ViewStateParams) {
        Logger.d(logTag, "viewState $viewState")
        // Tracked each time a view state is delivered, so a re-delivery after returning to a
        // search sub-state is counted again.
        Analytics.getInstance().trackSearchResults(viewState.searchResult.searchText, viewState.searchResult.geocodeResultList.size,
                AnalyticsUtils.searchTypeValue(viewState.searchFocusTypes))
        viewStateLiveData.postValue(viewState)
    }

    private fun onViewInFocus(params: SearchDrawerViewModel.ViewInFocusParams) {
        Logger.d(logTag, "onViewInFocus $params")
        viewInFocusLiveData.postValue(params)
    }

    private fun onUnTakeFocus(event: Any) {
        Logger.d(logTag, "onUnTakeFocus $event")
        // isShowKeyboard keeps its default of true.
        viewInFocusSubject.onNext(ViewInFocusParams(false))
    }

    private fun onTakeFocus(it: Pair<SearchFocusReasonsTypes, OrderStates.SearchSubStates>) {
        val searchFocusReasonsTypes = it.first
        val searchSubStates = it.second
        Logger.d(logTag, "onTakeFocus $searchFocusReasonsTypes")
        // Example: isSearch true with reason INITIALIZE gives ViewInFocusParams(true, true), while
        // any reason outside a search sub-state gives (true, false).
        viewInFocusSubject.onNext(ViewInFocusParams(true,
                shouldShowKeyboard(searchSubStates.isSearch, searchFocusReasonsTypes)))
    }

    private fun onPrefilledAddress(params: SearchDrawerViewModel.PrefilledAddressParams) {
        val addressText = when (params.searchTypes) {
            SearchFocusTypes.PICKUP -> params.pickupAddressText
            SearchFocusTypes.DESTINATION -> params.destinationAddressText
        }
        addressTextLiveData.postValue(addressText)
    }

    private fun onSearchAreaClicked(it: SearchFocusTypes) {
        Logger.d(logTag, "onSearchAreaClicked")
        when (it) {
            SearchFocusTypes.PICKUP -> Analytics.getInstance().trackSearchAreaClicked("pickup")
            SearchFocusTypes.DESTINATION -> Analytics.getInstance().trackSearchAreaClicked("destination")
        }
    }

    private fun onSearchKeyboardClicked(it: SearchFocusTypes) {
        Logger.d(logTag, "onSearchKeyboardClicked")
        when (it) {
            SearchFocusTypes.PICKUP -> Analytics.getInstance().trackSearchKeyboardClicked("pickup")
            SearchFocusTypes.DESTINATION -> Analytics.getInstance().trackSearchKeyboardClicked("destination")
        }
    }

    private fun onEntranceClicked(it: SearchFocusTypes) {
        orderFlowInteractor.handleEntranceClick(it)
    }

    private fun onSkipDestinationClicked(click: Any) {
        addressTextLiveData.postValue(AddressText("", null))
        Analytics.getInstance().trackSkipDestinationClicked()
    }

    private fun navigateToConfirmation(pickup: GeocodeData) {
        // The destination is set to Empty before navigating, so the confirmation screen is reached
        // with no destination.
        orderDataInteractor.updateDestination(DestinationEvent.Update(DestinationData.Empty))
        orderFlowNavigator.performAction(OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN)
    }

    private fun publishSkipDestination(it: Triple<SearchFocusTypes, OrderFlowConfig, CategoryMedia>) {
        val searchTypes = it.first
        val orderFlowConfig = it.second
        val catrgoryMedia = it.third
        // Visible only when all three hold: focus is DESTINATION,
        // destinationSettings.isSkipEnabled is set, and FeatureFlags.isSkipDestinationEnabled is
        // on. The text is posted even when the button is hidden.
        skipDestinationLiveData.postValue(SkipDestinationData(shouldBeVisible = searchTypes == SearchFocusTypes.DESTINATION && orderFlowConfig.destinationSettings.isSkipEnabled && FeatureFlags.isSkipDestinationEnabled,
                text = catrgoryMedia.searchTexts.skipDestinationText))
    }

    private fun onMediaParams(mediaParams: MediaParams) {
        mediaLiveData.postValue(mediaParams)
    }

    //endregion

    //region Help Methods
    private fun fetchSelectedAddress(addressSelectedParams: SearchInteractor.AddressSelectedParams): ObservableSource<SearchInteractor.AddressSelectedParams> {
        // Each emission of the returned source becomes one call to onSelectedAddress through the
        // selection pipeline.
        return searchInteractor.selectAddressWithSettings(addressSelectedParams.geocode, addressSelectedParams.position, addressSelectedParams.locationsType)
    }

    private fun onSelectedAddress(geocode: Geocode, position: Int, query: String, types: SearchFocusTypes) {
        Logger.d(logTag, "onSelectedAddress first row - " + geocode.getAddress())
        when (types) {
            SearchFocusTypes.PICKUP -> {
                // position is zero-based and tracked one-based, so the first row (0) is sent as 1.
                // The query argument holds the params' locationsType.
                Analytics.getInstance().trackAddressSelected(AnalyticsUtils.sourceValue(geocode.getSource()), AnalyticsUtils.selectionValue(query, geocode), position + 1, geocode.getProvider(), "pickup")
                Logger.d(logTag, "SEARCH_PICKUP onSelectedAddress first row - " + geocode.getAddress())
                orderDataInteractor.updatePickup(PickupEvent.Update(GeocodeData.Data(geocode)))

                // Tells the view which field was just filled.
                lastSelectedTypeLiveData.postValue(types)
            }
            SearchFocusTypes.DESTINATION -> {
                Analytics.getInstance().trackAddressSelected(AnalyticsUtils.sourceValue(geocode.getSource()), AnalyticsUtils.selectionValue(query, geocode), position + 1, geocode.getProvider(), "destination")
                Logger.d(logTag, "SEARCH_DESTINATION onSelectedAddress first row - " + geocode.getAddress())
                orderDataInteractor.updateDestination(DestinationEvent.Update(DestinationData.Data(geocode)))
                lastSelectedTypeLiveData.postValue(types)
            }
        }
    }

    private fun extractNearbyAddresses(locationAddressesResponseData: LocationAddressesResponse): ArrayList<Geocode> {
        // Nearby addresses are the pickup suggestions with favourites, whatever the focus type;
        // any non-Data state gives an empty list.
        return if (locationAddressesResponseData is LocationAddressesResponse.Data)
            locationAddressesResponseData.locationAddressesResponse.pickupSuggestions.data.withFavourites
        else ArrayList()
    }

    private fun extractAddressesByType(locationAddressesResponseData: LocationAddressesResponse,
                                       searchTypes: SearchFocusTypes): ArrayList<Geocode> {
        return if (locationAddressesResponseData is LocationAddressesResponse.Data)
            // Returns the suggestion list of the focused field, or an empty list for a non-Data
            // state.
            when (searchTypes) {
                SearchFocusTypes.PICKUP -> locationAddressesResponseData.locationAddressesResponse.pickupSuggestions.data.withFavourites
                SearchFocusTypes.DESTINATION -> locationAddressesResponseData.locationAddressesResponse.destinationSuggestions.data.withFavourites
            }
        else ArrayList()
    }

    /**
     * Numeric type code passed to searchWithCache: PICKUP gives 1, DESTINATION gives 2.
     */
    private fun getSearchTypeCode(searchTypes: SearchFocusTypes): Int {
        return when (searchTypes) {
            SearchFocusTypes.PICKUP -> 1
            SearchFocusTypes.DESTINATION -> 2
        }
    }

    /**
     * True only in a search sub-state with reason USER_INTERACTION or INITIALIZE; any other
     * reason, or any non-search sub-state, keeps the keyboard closed.
     */
    private fun shouldShowKeyboard(isSearchScreen: Boolean, searchFocusReasonsTypes: SearchFocusReasonsTypes): Boolean {
        if (isSearchScreen) {
            when (searchFocusReasonsTypes) {
                SearchFocusReasonsTypes.USER_INTERACTION,
                SearchFocusReasonsTypes.INITIALIZE -> {
                    return true
                }
                else -> return false
            }
        }
        return false
    }

    //endregion

    //region Params
    data class EntranceParams(val isEnabled: Boolean, val text: String, val entranceAccessibilityText: Int = 0, val entranceAction: Int = 0)

    data class AddressText(val text: String, val entranceText: String? = null)

    /**
     * When isTextProgrammatically is true, the search pipeline skips the interactor and returns an
     * empty result.
     */
    data class QueryTextChangeParams(val text: String, val isTextProgrammatically: Boolean)

    /**
     * isShowKeyboard defaults to true; only onTakeFocus and onDetachedFromDrawer set it
     * explicitly.
     */
    data class ViewInFocusParams(val inFocus: Boolean, val isShowKeyboard: Boolean = true)

    /**
     * searchTypes decides which of the two texts onPrefilledAddress posts.
     */
    data class PrefilledAddressParams(val pickupAddressText: AddressText, val destinationAddressText: AddressText, val searchTypes: SearchFocusTypes)

    data class ViewStateParams(val searchResult: SearchInteractor.SearchResult, val searchFocusTypes: SearchFocusTypes)

    //region Media
    data class MediaParams(val entranceParams: EntranceParams, val hint: String)
    //endregion

    data class SkipDestinationData(val shouldBeVisible: Boolean, val text: String)

    //endregion
}
