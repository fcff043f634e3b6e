/*
 * Drives the home search drawer with RxJava. The view pushes clicks, query text, focus reasons and
 * address picks into subjects; onAttachedToDrawer wires them to the pickup, destination,
 * suggestion and media streams, and results reach the view through SingleTriggerLiveData fields.
 * focusTypeSubject is the state most pipelines share, read through withLatestFrom or
 * combineLatest, so nothing depending on it emits until the view has pushed a focus type.
 * Pipelines talk to each other only through private subjects, and onDetachedFromDrawer pushes an
 * unfocused state.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.enums.SearchResultState
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusReasonsTypes
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressModes
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressScreenFlow
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressScreenOrigin
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressScreenType
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import com.veldevia.android.redesign.extentions.NativeText
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.AddressesFlow
import unnamed.Analytics
import unnamed.AnalyticsNames
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.functions.Consumer
import unnamed.GeocodeData as DestinationData
import unnamed.DestinationEvent
import unnamed.DrawerRepository
import io.reactivex.rxjava3.functions.Function
import unnamed.GettFlow
import unnamed.HomeSearchDrawerNavigator
import unnamed.HomeSearchState
import unnamed.LocationAddressesState as LocationAddressesResponseData
import unnamed.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.kotlin.Observables
import unnamed.GeocodeData
import unnamed.PickupEvent
import unnamed.SearchAddressesFlow
import unnamed.SearchSettings
import unnamed.UiNotifier
import io.reactivex.rxjava3.kotlin.withLatestFrom

/**
 * All four flows below are built once from gettFlow at construction, so every pipeline of one
 * instance reads and writes the same order state.
 */
abstract class SearchDrawerViewModel(
    val searchInteractor: SearchInteractor,
    val gettFlow: GettFlow,
    val uiNotifier: UiNotifier,
) : BaseDrawerViewModel() {
    /**
     * Tag for each Logger.debug call in this class. It is a var, so it can be changed after
     * construction.
     */
    var logTag: String = "SearchDrawerViewModel"
    // This tree's holders of the same data: the home search's sub-states (RideFlow.searchDrawer),
    // the order's pickup/destination (rideStateInteractor), its suggestion lists
    // (orderStateInteractor) and the media/settings (DrawerRepository over actionProcessor).
    val pickupAddressState: HomeSearchDrawerNavigator = gettFlow.orderParams.searchDrawer
    /**
     * Holds the order's pickup and destination. Address picks and confirm write to it, while the
     * text and entrance pipelines read its streams.
     */
    val entranceFlow: AddressesFlow = AddressesFlow(gettFlow.rideStateInteractor)
    /**
     * Supplies the suggestion state that the debounced query pipeline pairs with each query.
     */
    val searchFlow: SearchAddressesFlow = SearchAddressesFlow(gettFlow.orderStateInteractor)
    /**
     * Supplies media, settings and their bundle, and receives skip destination requests.
     */
    val orderFlow: DrawerRepository = DrawerRepository(gettFlow)

    /**
     * The field in focus. As a BehaviorSubject it gives withLatestFrom its last value, but it
     * starts empty, so clicks and queries before the first focus type are dropped.
     */
    private val focusTypeSubject: BehaviorSubject<OrderEnums.SearchFocusTypes> = BehaviorSubject.create()
    /**
     * Latest search view state. It is combined with the home search sub state, so a sub state
     * change re-emits the last result.
     */
    private val viewStateSubject: BehaviorSubject<ViewStateParams> = BehaviorSubject.create()
    /**
     * Latest focus params. They are written by focus reasons, focus release and detach, and read
     * by the clear pipeline.
     */
    private val viewInFocusSubject = BehaviorSubject.create<ViewInFocusParams>()
    /**
     * Seeded with an empty typed query. After the 100 ms debounce it triggers a search only if
     * suggestions and focus type have both arrived by then, because withLatestFrom drops it
     * otherwise.
     */
    private val queryTextSubject: BehaviorSubject<QueryTextChangeParams> = BehaviorSubject.createDefault(QueryTextChangeParams("", false))
    /**
     * Address picks from the view; each is resolved through searchInteractor before
     * onAddressSelected runs.
     */
    private val searchParamsSubject =
        PublishSubject.create<SearchInteractor.AddressSelectedParams>()
    /**
     * Click and trigger streams the view pushes into. PublishSubject keeps no value, so events
     * pushed before onAttachedToDrawer subscribes are lost.
     */
    private val pickupClickSubject: PublishSubject<Any> = PublishSubject.create()
    private val destinationClickSubject: PublishSubject<Any> = PublishSubject.create()
    private val clearClickSubject: PublishSubject<Any> = PublishSubject.create()
    private val keyboardClickSubject: PublishSubject<Any> = PublishSubject.create()
    private val focusReasonSubject =
        PublishSubject.create<SearchFocusReasonsTypes>()
    private val untakeFocusSubject = PublishSubject.create<Any>()
    private val skipDestinationSubject = PublishSubject.create<Any>()
    private val confirmSubject = PublishSubject.create<Any>()
    /**
     * Each item opens the search address screen built from the latest media and settings bundle.
     */
    private val mediaSettingSubject = PublishSubject.create<Any>()

    /**
     * Outputs to the view. Each is written with postValue from subscriber callbacks.
     */
    private val viewStateLiveData = SingleTriggerLiveData<ViewStateParams>()
    private val addressTextLiveData = SingleTriggerLiveData<AddressText>()
    private val mediaParamsLiveData = SingleTriggerLiveData<MediaParams>()
    /**
     * Receives the focus type on clear and pickup clicks.
     */
    private val searchAreaLiveData = SingleTriggerLiveData<OrderEnums.SearchFocusTypes>()
    private val viewInFocusLiveData = SingleTriggerLiveData<ViewInFocusParams>()
    /**
     * Receives the focus type after an address pick has been written.
     */
    private val focusTypeLiveData = SingleTriggerLiveData<OrderEnums.SearchFocusTypes>()
    private val skipDestinationLiveData = SingleTriggerLiveData<SkipDestinationData>()

    /**
     * Exposes the LiveData posted by onAddressSelected, while getSearchAreaLiveDataAlt exposes the
     * one posted on clear and pickup clicks.
     */
    fun getSearchAreaLiveData(): SingleTriggerLiveData<OrderEnums.SearchFocusTypes> {
        return focusTypeLiveData
    }

    fun getSearchAreaLiveDataAlt(): SingleTriggerLiveData<OrderEnums.SearchFocusTypes> {
        return searchAreaLiveData
    }

    fun getMediaParamsLiveData(): SingleTriggerLiveData<MediaParams> {
        return mediaParamsLiveData
    }

    /**
     * The clear click stream feeds two pipelines: the search area post and the text blanking.
     */
    fun getClickSubject(): PublishSubject<Any> {
        return clearClickSubject
    }

    fun getSkipDestinationSubject(): PublishSubject<Any> = skipDestinationSubject

    fun getDestinationClickSubject(): PublishSubject<Any> {
        return destinationClickSubject
    }

    fun getPickupClickSubject(): PublishSubject<Any> {
        return pickupClickSubject
    }

    fun getKeyboardClickSubject(): PublishSubject<Any> {
        return keyboardClickSubject
    }

    fun getConfirmSubject(): PublishSubject<Any> {
        return confirmSubject
    }

    fun getFocusReasonSubject(): PublishSubject<SearchFocusReasonsTypes> {
        return focusReasonSubject
    }

    fun getUntakeFocusSubject(): PublishSubject<Any> {
        return untakeFocusSubject
    }

    /**
     * Returns the pickup suggestions with favourites whatever field has focus. Any non-Data state
     * gives a new empty list.
     */
    fun getLocationAddressList(locationAddressesResponseData: LocationAddressesResponseData): ArrayList<Geocode> {
        return when (locationAddressesResponseData) {
            is LocationAddressesResponseData.Data -> locationAddressesResponseData.locationAddressesResponse.pickupSuggestions.data.withFavourites
            else -> ArrayList()
        }
    }

    fun getQueryTextSubject(): BehaviorSubject<QueryTextChangeParams> {
        return queryTextSubject
    }

    /**
     * The view must push the focus type here; every pipeline that reads it waits for its first
     * value.
     */
    fun getFocusTypeSubject(): BehaviorSubject<OrderEnums.SearchFocusTypes> {
        return focusTypeSubject
    }

    fun getAddressTextLiveData(): SingleTriggerLiveData<AddressText> {
        return addressTextLiveData
    }

    fun getSkipDestinationLiveData() = skipDestinationLiveData

    /**
     * Picks the suggestion list of the given field from a Data state. For example, DESTINATION
     * gives destinationSuggestions with favourites, and any other state gives an empty list.
     */
    fun getSearchResultsForType(
        locationAddressesResponseData: LocationAddressesResponseData,
        searchTypes: OrderEnums.SearchFocusTypes
    ): ArrayList<Geocode> {
        return when (locationAddressesResponseData) {
            is LocationAddressesResponseData.Data ->
                when (searchTypes) {
                OrderEnums.SearchFocusTypes.PICKUP -> locationAddressesResponseData.locationAddressesResponse.pickupSuggestions.data.withFavourites
                OrderEnums.SearchFocusTypes.DESTINATION -> locationAddressesResponseData.locationAddressesResponse.destinationSuggestions.data.withFavourites
            }
            else -> ArrayList()
        }
    }

    fun getViewInFocusLiveData(): SingleTriggerLiveData<ViewInFocusParams> {
        return viewInFocusLiveData
    }

    fun getViewStateLiveData(): SingleTriggerLiveData<ViewStateParams> {
        return viewStateLiveData
    }

    /**
     * Allows a reason only when isSearchScreen is true and the reason is USER_INTERACTION,
     * INITIALIZE or LOGIC_MOVE. For example, (false, USER_INTERACTION) gives false, and true with
     * a reason outside these three also gives false. The caller in this class always passes true.
     */
    fun isFocusReasonAllowedAlt(
        isSearchScreen: Boolean,
        searchFocusReasonsTypes: SearchFocusReasonsTypes
    ): Boolean {
        var isAllowed = false
        if (isSearchScreen) {
            when (searchFocusReasonsTypes) {
                SearchFocusReasonsTypes.USER_INTERACTION -> isAllowed = true
                SearchFocusReasonsTypes.INITIALIZE,
                SearchFocusReasonsTypes.LOGIC_MOVE -> isAllowed = true
                else -> {}
            }
        }
        return isAllowed
    }

    /**
     * Records the pick in analytics, writes it to the pickup or destination through entranceFlow,
     * then posts the field to focusTypeLiveData. Analytics receives itemPosition plus one, so
     * position 0 is sent as 1.
     */
    fun onAddressSelected(
        geocode: Geocode,
        itemPosition: Int,
        itemType: String,
        searchTypes: OrderEnums.SearchFocusTypes
    ) {

        Logger.debug(logTag, "onSelectedAddress first row - ${geocode.getFullAddress()}")
        when (searchTypes) {
            OrderEnums.SearchFocusTypes.PICKUP -> {
                Analytics.getInstance().trackAddressSelected(
                    AnalyticsNames.sourceName(geocode.getSource()),
                    AnalyticsNames.resultTypeName(itemType, geocode),
                    itemPosition  + 1,
                    geocode.getProvider(),
                    "pickup"
                )

                Logger.debug(logTag, "SEARCH_PICKUP onSelectedAddress first row - ${geocode.getFullAddress()}")
                entranceFlow.setPickup(
                    PickupEvent.Update(GeocodeData.Data(geocode))
                )
                focusTypeLiveData.postValue(searchTypes)
            }
            OrderEnums.SearchFocusTypes.DESTINATION -> {
                Analytics.getInstance().trackAddressSelected(
                    AnalyticsNames.sourceName(geocode.getSource()),
                    AnalyticsNames.resultTypeName(itemType, geocode),
                    itemPosition + 1,
                    geocode.getProvider(),
                    "destination"

                )
                Logger.debug(logTag, "SEARCH_DESTINATION onSelectedAddress first row - ${geocode.getFullAddress()}")
                entranceFlow.setDestination(DestinationEvent.Update(DestinationData.Data(geocode)))
                focusTypeLiveData.postValue(searchTypes)
            }
        }
    }

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")

        //Handle pickup/dest addresses
        addDisposable(
            Observables.combineLatest(
                entranceFlow.pickup().map(PickupToAddressText),
                entranceFlow.destination().map(
                    DestinationToAddressText
                ),
                // releasing the focus re-emits the current address texts
                untakeFocusSubject.startWithItem(Any())
            ).withLatestFrom(
                focusTypeSubject
            ).map(
                PrefilledAddressMapper
            ).subscribe(object : Consumer<PrefilledAddressParams> {
                // Shows the text of the focused field. combineLatest waits for pickup, destination
                // and the seeded release item. Because focus is read through withLatestFrom, a
                // focus change alone refreshes nothing until an address changes or focus is
                // released.
                override fun accept(prefilledAddressParams: PrefilledAddressParams) {
                    addressTextLiveData.postValue(
                        when (prefilledAddressParams.searchTypes) {
                            OrderEnums.SearchFocusTypes.PICKUP -> prefilledAddressParams.pickupAddressText
                            OrderEnums.SearchFocusTypes.DESTINATION -> prefilledAddressParams.destinationAddressText
                        }
                    )
                }
            })
        )

        // Reposts entrance and hint params whenever media, settings, focus type or pickup changes;
        // nothing is posted until all three sources have emitted once.
        addDisposable(
            Observables.combineLatest(
                orderFlow.mediaAndSetting(),
                focusTypeSubject,
                entranceFlow.pickup()
            ).map(
                FourWayCombiner
            ).map(
                EntranceParamsMapper
            ).subscribe(object : Consumer<MediaParams> {
                override fun accept(media: MediaParams) {
                    mediaParamsLiveData.postValue(
                        media
                    )
                }
            })
        )

        //Handle selected address
        addDisposable(
            searchParamsSubject.switchMap(object :
                Function<SearchInteractor.AddressSelectedParams, ObservableSource<out SearchInteractor.AddressSelectedParams>> {
                // switchMap drops a pick still being resolved when a newer pick arrives, so only
                // the newest selection reaches onAddressSelected.
                override fun apply(searchResult: SearchInteractor.AddressSelectedParams): ObservableSource<out SearchInteractor.AddressSelectedParams> {
                    return searchInteractor.selectAddressWithSettings(
                        searchResult.geocode,
                        searchResult.position,
                        searchResult.locationsType
                    )
                }
            }).withLatestFrom(
                focusTypeSubject
            ).subscribe(object : Consumer<Pair<SearchInteractor.AddressSelectedParams, OrderEnums.SearchFocusTypes>> {
                // The focus type is taken when the resolved pick arrives, not when the user made
                // it.
                override fun accept(pair: Pair<SearchInteractor.AddressSelectedParams, OrderEnums.SearchFocusTypes>) {
                    onAddressSelected(
                        pair.first.geocode,
                        pair.first.position,
                        pair.first.locationsType,
                        pair.second
                    )
                }
            })
        )

        //Handle search values
        addDisposable(
            queryTextSubject.debounce(100, TimeUnit.MILLISECONDS).withLatestFrom(
                Observables.combineLatest(
                    searchFlow.locationAddresses(),
                    focusTypeSubject
                )
            ).map(
                SearchTextToTriple
            ).doOnNext(object :
                Consumer<Triple<QueryTextChangeParams, LocationAddressesResponseData, OrderEnums.SearchFocusTypes>> {
                // Logging only. By now the query has waited out 100 ms of silence and been paired
                // with the latest suggestions and focus type.
                override fun accept(triple: Triple<QueryTextChangeParams, LocationAddressesResponseData, OrderEnums.SearchFocusTypes>) {
                    val queryText = triple.first
                    Logger.debug(
                        logTag,
                        "onSearchedTextChange doOnNext after distinctUntilChanged text value :$queryText"
                    )
                }
            }).switchMap(object :
                Function<Triple<QueryTextChangeParams, LocationAddressesResponseData, OrderEnums.SearchFocusTypes>, ObservableSource<out ViewStateParams>> {
                // Text set by code skips the search and yields an empty NO_SEARCH_TRIGGERED
                // result, while typed text runs searchWithCache. switchMap drops the previous
                // search, so a slower stale result cannot overwrite a newer query.
                override fun apply(triple: Triple<QueryTextChangeParams, LocationAddressesResponseData, OrderEnums.SearchFocusTypes>): ObservableSource<out ViewStateParams> {
                    val queryText = triple.first
                    val locationAddresses = triple.second
                    val third = triple.third
                    val singleTrigger: Observable<ViewStateParams> =
                        if (queryText.isTextProgrammatically) {
                            Observable.just(
                                SearchInteractor.SearchResult(
                                    ArrayList(),
                                    SearchResultState.NO_SEARCH_TRIGGERED,
                                    queryText.text
                                )
                            )
                                .map(SearchResultToViewState(third))
                        } else {
                            // Passes the field as a number, the pickup suggestion list and the
                            // focused field's list.
                            searchInteractor.searchWithCache(
                                queryText.text,
                                focusTypeValue(third),
                                getLocationAddressList(locationAddresses),
                                getSearchResultsForType(locationAddresses, third)
                            ).map(SearchResultMapper(third))
                        }
                    return singleTrigger
                }
            }).subscribe(object :
                Consumer<ViewStateParams> {
                // Results go to viewStateSubject rather than to the view, so the next pipeline can
                // hold them back outside the search sub state.
                override fun accept(viewStateParams: ViewStateParams) {
                    Logger.debug(logTag, "onViewState $viewStateParams")
                    viewStateSubject.onNext(viewStateParams)
                }
            })
        )

        // Passes a view state only while the sub state counts as search, then tracks it and posts
        // it. Every sub state emission re-emits the last state, so coming back to search shows it,
        // and tracks it, again.
        addDisposable(
            Observables.combineLatest(
                viewStateSubject,
                pickupAddressState.getHomeSearchSubState()
            ).filter(
                SearchSubStatePredicate
            ).map(
                ViewStateSelector
            ).subscribe(object :
                Consumer<ViewStateParams> {
                override fun accept(viewState: ViewStateParams) {
                    Logger.debug(logTag, "viewState $viewState")
                    Analytics.getInstance().trackSearchResultsShown(
                        viewState.searchResult.searchText,
                        viewState.searchResult.geocodeResultList.size,
                        AnalyticsNames.focusTypeName(viewState.searchFocusTypes),
                        false
                    )

                    viewStateLiveData.postValue(viewState)
                }
            })
        )

        addDisposable(
            viewInFocusSubject.subscribe(object :
                Consumer<ViewInFocusParams> {
                override fun accept(viewInFocusParams: ViewInFocusParams) {
                    Logger.debug(logTag, "onViewInFocus $viewInFocusParams")
                    viewInFocusLiveData.postValue(viewInFocusParams)
                }
            })
        )

        addDisposable(
            untakeFocusSubject.subscribe(object : Consumer<Any> {
                // A focus release becomes unfocused params with isShowKeyboard at its default of
                // true.
                override fun accept(event: Any) {
                    Logger.debug(logTag, "onUnTakeFocus $event")
                    viewInFocusSubject.onNext(ViewInFocusParams(inFocus = false))
                }
            })
        )

        addDisposable(
            pickupAddressState.getHomeSearchSubState()
            .switchMap(object : Function<GettStates.HomeSearchSubStates, ObservableSource<out ViewInFocusParams>> {
                // The home screen produces no focus params. On the search screen or
                // PlanRideDestination, each focus reason gives an in-focus state, with
                // isShowKeyboard from isFocusReasonAllowedAlt. switchMap drops the focus reason
                // subscription whenever the sub state changes.
                override fun apply(searchSubState: GettStates.HomeSearchSubStates): ObservableSource<out ViewInFocusParams> {
                    val inFocus: ObservableSource<out ViewInFocusParams>
                    when (searchSubState) {
                        GettStates.HomeSearchSubStates.HOME_SCREEN -> {
                            inFocus = Observable.never<ViewInFocusParams>()
                        }
                        GettStates.HomeSearchSubStates.SEARCH_SCREEN, GettStates.HomeSearchSubStates.PlanRideDestination -> {
                            inFocus = focusReasonSubject.map(object :
                                Function<SearchFocusReasonsTypes, ViewInFocusParams> {

                                override fun apply(t: SearchFocusReasonsTypes): ViewInFocusParams {
                                    return ViewInFocusParams(
                                        true, isFocusReasonAllowedAlt(true, t)
                                    )
                                }
                            })
                        }
                    }
                    return inFocus
                }

            })
            .subscribe(object : Consumer<ViewInFocusParams> {
                override fun accept(viewInFocusParams: ViewInFocusParams) {
                    viewInFocusSubject.onNext(viewInFocusParams)
                }
            })
        )

        // Clear clicks are throttled, tracked and mapped to the focus type, then merged with raw
        // pickup clicks. The merged stream is throttled again and paired with focusTypeSubject, so
        // the current focus type is what gets posted.
        addDisposable(
            Observable.merge(
                clearClickSubject.throttleOnClick().withLatestFrom(
                    focusTypeSubject
                ).map(
                    SearchTypeMapper
                ).doOnNext(PickupTrackingConsumer),
                pickupClickSubject
            ).throttleOnClick().withLatestFrom(focusTypeSubject)
                .map(FirstPairValueMapper)
                .subscribe(object : Consumer<OrderEnums.SearchFocusTypes> {
                    override fun accept(searchFocusTypes: OrderEnums.SearchFocusTypes) {
                        Logger.debug(logTag, "onClearClicked onSearchAreaClicked")
                        searchAreaLiveData.postValue(searchFocusTypes)
                    }
                })
        )

        // A separate subscription to clear clicks blanks the field only when the latest focus
        // params say in focus. Before any focus params exist, withLatestFrom drops the click.
        addDisposable(
            clearClickSubject.throttleOnClick().withLatestFrom(
                viewInFocusSubject
            ).map(
                FocusParamsSelector
            ).filter(InFocusPredicate).subscribe(
                object : Consumer<ViewInFocusParams> {
                    override fun accept(viewInFocusParams: ViewInFocusParams) {
                        addressTextLiveData.postValue(AddressText(""))
                    }

                }
            )

        )
        // Destination clicks only go to analytics, named after the field in focus.
        addDisposable(
            destinationClickSubject.throttleOnClick().withLatestFrom(
                focusTypeSubject
            ).map(
                PickupSearchTypeMapper
            ).subscribe(object : Consumer<OrderEnums.SearchFocusTypes> {
                override fun accept(searchFocusTypes: OrderEnums.SearchFocusTypes) {
                    Logger.debug(logTag, "onSearchAreaClicked")
                    when (searchFocusTypes) {
                        OrderEnums.SearchFocusTypes.DESTINATION -> Analytics.getInstance().trackSearchAreaClicked("destination")
                        OrderEnums.SearchFocusTypes.PICKUP -> Analytics.getInstance().trackSearchAreaClicked("pickup")
                    }
                }
            })
        )
        // Keyboard search clicks are likewise only tracked, under the field in focus.
        addDisposable(
            keyboardClickSubject.throttleOnClick().withLatestFrom(
                focusTypeSubject
            ).map(
                SearchTypeMapperAlt
            ).subscribe(object : Consumer<OrderEnums.SearchFocusTypes> {
                override fun accept(searchFocusTypes: OrderEnums.SearchFocusTypes) {
                    Logger.debug(logTag, "onSearchKeyboardClicked")
                    when (searchFocusTypes) {
                        OrderEnums.SearchFocusTypes.DESTINATION -> Analytics.getInstance()
                            .trackKeyboardSearchClicked("destination", false)
                        OrderEnums.SearchFocusTypes.PICKUP -> Analytics.getInstance().trackKeyboardSearchClicked("pickup", false)
                    }
                }
            })
        )

        // Skip clicks are tracked, then passed with the focused field to
        // orderFlow.skipDestination.
        addDisposable(
            skipDestinationSubject.throttleOnClick().withLatestFrom(
                focusTypeSubject
            ).map(SearchTypeSecondMapper
            ).doOnNext(KeyboardSearchTypeConsumer
            ).subscribe(
                object : Consumer<OrderEnums.SearchFocusTypes> {
                    override fun accept(searchFocusTypes: OrderEnums.SearchFocusTypes) {
                        orderFlow.skipDestination(searchFocusTypes)
                    }
                }
            )
        )

        // Each confirm blanks the text and is tracked before the pickup check, so both happen even
        // when the pickup holds no address and nothing else follows. With a Data pickup, the
        // destination is reset to Empty and the flow moves to the confirmation screen.
        addDisposable(
            confirmSubject.throttleOnClick()
                .doOnNext(
                    object : Consumer<Any> {
                        override fun accept(event: Any) {
                            addressTextLiveData.postValue(AddressText(""))
                            Analytics.getInstance().trackConfirmClicked()
                        }

                    }
                ).withLatestFrom(entranceFlow.pickup())
                .map { it.second }
                .filter(PickupIsAddressPredicate)
                .subscribe(
                    object : Consumer<GeocodeData> {
                        override fun accept(it: GeocodeData) {
                            entranceFlow.setDestination(
                                DestinationEvent.Update(DestinationData.Empty)
                            )
                            gettFlow.doAction(OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN)
                        }

                    }
                )
        )

        // The skip button is visible only when the destination has focus, the settings enable
        // skipping and the feature flag is on; PICKUP focus hides it whatever the settings. The
        // flag is read on each emission, so a flag change alone posts nothing.
        addDisposable(
            Observables.combineLatest(
                focusTypeSubject,
                orderFlow.settings(),
                orderFlow.media()
            ).subscribe(
                object : Consumer<Triple<OrderEnums.SearchFocusTypes, SearchSettings, HomeSearchState>> {
                    override fun accept(triple: Triple<OrderEnums.SearchFocusTypes, SearchSettings, HomeSearchState>) {
                        val focusType = triple.first
                        val order = triple.second
                        val homeSearch = triple.third
                        skipDestinationLiveData.postValue(
                            SkipDestinationData(
                                (focusType == OrderEnums.SearchFocusTypes.DESTINATION && order.skipDestination().isEnabled() && FeatureFlags.isSkipDestinationEnabled),
                                homeSearch.texts().skipDestinationText()
                            )
                        )
                    }

                }
            )
        )
        // Items that arrive before the bundle's first value are dropped by withLatestFrom.
        addDisposable(
            mediaSettingSubject.withLatestFrom(
                orderFlow.mediaAndSetting()
            ).map(MediaSettingSelector)
                .subscribe(
                    object : Consumer<DrawerRepository.MediaAndSetting> {
                        override fun accept(mediaAndSetting: DrawerRepository.MediaAndSetting) {
                            uiNotifier.post(
                                UiNotifier.Event.OpenSearchAddress(
                                    // The OrderFlow mode has no builder from the drawer's media and order
                                    // state; the search drawer opens the destination search with the media's texts.
                                    SearchAddressModes.OrderFlow(
                                        origin = SearchAddressScreenOrigin.SEARCH_DRAWER,
                                        flow = SearchAddressScreenFlow.REGULAR,
                                        type = SearchAddressScreenType.AddDestination,
                                        searchAddressTexts = SearchAddressTexts.create(
                                            hint = NativeText.Simple(mediaAndSetting.media().media.searchHints.destinationHint),
                                            categoryMedia = mediaAndSetting.media().media
                                        ),
                                        mapZoom = SearchAddressModes.OrderFlow.DEFAULT_MAP_ZOOM,
                                        chooseOnMapEnabled = true
                                    )
                                )
                            )
                        }
                    }
                )
        )
    }

    /**
     * Pushes unfocused params with the keyboard hidden. viewInFocusSubject keeps them and replays
     * them to its next subscriber.
     */
    override fun onDetachedFromDrawer() {
        super.onDetachedFromDrawer()
        Logger.log("onDetachedFromDrawer")
        viewInFocusSubject.onNext(ViewInFocusParams(inFocus = false, isShowKeyboard = false))
    }

    /**
     * Numeric field code for searchWithCache: PICKUP is 1 and DESTINATION is 2.
     */
    fun focusTypeValue(searchTypes: OrderEnums.SearchFocusTypes): Int {
        return when (searchTypes) {
            OrderEnums.SearchFocusTypes.PICKUP -> 1
            OrderEnums.SearchFocusTypes.DESTINATION -> 2
        }
    }

    fun getSearchParamsSubject(): PublishSubject<SearchInteractor.AddressSelectedParams> {
        return searchParamsSubject
    }


    /**
     * isShowKeyboard defaults to true, so ViewInFocusParams(inFocus = false) still asks for the
     * keyboard unless told otherwise.
     */
    data class ViewInFocusParams(val inFocus: Boolean, val isShowKeyboard: Boolean = true)
    /**
     * isTextProgrammatically marks text set by code, which the query pipeline answers with an
     * empty result instead of a search.
     */
    data class QueryTextChangeParams(val text: String, val isTextProgrammatically: Boolean)
    data class ViewStateParams(val searchResult: SearchInteractor.SearchResult, val searchFocusTypes: OrderEnums.SearchFocusTypes)
    /**
     * entranceText is filled only by PickupToAddressText here; the other texts leave it null.
     */
    data class AddressText(val text: String, val entranceText: String? = null)
    data class MediaParams(val entranceParams: EntranceParams, val hint: String)
    /**
     * The accessibility text and the action default to 0; EntranceParamsMapper sets them only for
     * pickup.
     */
    data class EntranceParams(val isEnabled: Boolean, val text: String, val entranceAccessibilityText: Int = 0, val entranceAction: Int = 0)

    data class PrefilledAddressParams(val pickupAddressText: AddressText, val destinationAddressText: AddressText, val searchTypes: OrderEnums.SearchFocusTypes)
    data class SkipDestinationData(val shouldBeVisible: Boolean, val text: String)
}
