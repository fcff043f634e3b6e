/*
 * Drives the ride history screen. onCreate builds Rx streams from the user settings and
 * active-ride streams, and mapToModelViewData turns reload, next-page, filter and hide events into
 * HistoryViewState values that are written into viewState. The subjects hold the shared state:
 * rideHistoryTrigger carries LOAD_ALL and LOAD_NEXT_PAGE requests, filterTypeTrigger holds the
 * applied filter types, isLastPage stops paging, and two publish subjects carry hide requests and
 * opened-actions events. Loaded items build up in the Compose list ridesList, which paging appends
 * to, reloads and filter changes clear, and the hide, hint and card-closing logic reads. The
 * filter dialog, app bar and per-ride click handlers built here feed back into the same subjects,
 * so their events only take effect once onCreate has subscribed.
 */
package com.veldevia.android.redesign.ui.history.viewModel

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.enums.Enums.RideHistoryLoadType
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.deeplink.DeepLinkData
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.DialogState
import com.veldevia.android.redesign.ui.composeables.DialogType
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.history.RidesHistoryActivity
import com.veldevia.gettdesign.R as GettDesignR
import com.veldevia.gettdesign.util.GettColorAsState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsManager
import unnamed.DeepLinkManager
import unnamed.AppPreferences
import unnamed.HistoryFilterSectionState as FilterGroup
import io.reactivex.rxjava3.kotlin.Observables
import unnamed.HistoryDefaults as HistoryFilterManager
import unnamed.HistoryFilterState as HistoryFiltersState
import unnamed.HistoryMedia
import unnamed.RideHistoryParams as HistoryParams
import unnamed.RideHistoryController as HistoryRepository
import unnamed.RideHistoryResult as HistoryResponse
import unnamed.RidesListItemUi as HistoryRideItem
import unnamed.LocationRepository
import unnamed.AppDialogCancelableParams as NavigationOptions
import unnamed.DialogCtaButtonsState as PopupButtons
import unnamed.BasicDialogState as PopupModel
import unnamed.PushRepository
import unnamed.RideItemActions
import unnamed.RideHistoryItemFactory as RideItemConverter
import unnamed.RideTypeUtils
import unnamed.HistoryScreenState as RidesHistoryState
import unnamed.ButtonItem as ToolbarAction
import unnamed.UserManagementRepository
import unnamed.UserRepository
import java.util.concurrent.TimeUnit

/**
 * ViewModel responsible for the Ride History screen.
 *
 * Manages pagination, filtering logic, UI state handling, and hiding rides.
 * It utilizes `BaseViewModelActivities` to interact with the [RidesHistoryState] state container.
 *
 * @property historyRepository Repository used to fetch and hide ride data.
 * @property rideItemConverter Converter used to transform legacy [Ride] objects into UI-ready [HistoryRideItem].
 * @property filterManager Manager handling the logic for history filtering and filter item generation.
 */
class RidesHistoryViewModel(
    application: Application, // Required context or configuration object
    userRepository: UserRepository, // Repository for user profile data
    locationRepository: LocationRepository, // Repository for location services
    pushRepository: PushRepository, // Repository for push notifications
    private val userManagementRepository: UserManagementRepository, // Repository for global app state and user session management
    private val historyRepository: HistoryRepository, // Repository for accessing the ride history data
    private val rideItemConverter: RideItemConverter, // Converter to map model data to UI list items
    private val filterManager: HistoryFilterManager, // Manager for handling the filter logic
) : BaseViewModelActivities<RidesHistoryState>(application, userManagementRepository, userRepository, locationRepository, pushRepository) {

    // A subject to trigger loading actions.
    private val rideHistoryTrigger: BehaviorSubject<RideHistoryLoadType> =
        BehaviorSubject.createDefault(RideHistoryLoadType.LOAD_ALL)

    // The filters currently applied to the history.
    private val filterTypeTrigger: BehaviorSubject<List<HistoryFilterType>> =
        BehaviorSubject.createDefault(
            listOf(HistoryFilterType.PRIVATE_ACCOUNT, HistoryFilterType.BUSINESS_ACCOUNT),
        )

    // Whether the last page of the history has been reached.
    private val isLastPage: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    // A subject emitting the id of a ride the user chose to hide.
    private val rideReturnTrigger = PublishSubject.create<Long>()

    // A subject emitting the ride whose actions were opened.
    private val rideRepeatTrigger = PublishSubject.create<Ride>()

    // List to store the actual data shown in the list.
    private val ridesList = mutableStateListOf<HistoryRideItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // One settings stream feeds the business flag, the history media and the active-ride check
        // below.
        val currentUser = userManagementRepository.userSettingsStream().shareInScope()

        // take(1) runs before withLatestFrom, so the flag and the history-opened analytics event
        // are produced at most once per onCreate. The flag is true only when the stream reports an
        // active ride and the user also has open orders; analytics receives its inverse.
        val hasActiveRideData =
            userManagementRepository
                .activeRideStream()
                .take(1)
                .withLatestFrom(currentUser)
                .map { (hasActiveRide, user) -> hasActiveRide && user.hasOpenOrders() }
                .doOnNext { hasActiveRide -> AnalyticsManager.getInstance().trackHistoryOpened(!hasActiveRide) }
                .shareInScope()

        // distinctUntilChanged lets later settings emissions through only when the primary-company
        // flag actually flips.
        val businessMobileData =
            currentUser
                .map { it.user.hasPrimaryCompany() }
                .distinctUntilChanged()
                .shareInScope()

        // The media is fixed to the first settings value; a null historyMedia falls back to a
        // default HistoryMedia().
        val historyMedia =
            currentUser
                .map { it.historyMedia ?: HistoryMedia() }
                .take(1)
                .shareInScope()

        // The pair is combined once (take(1)), so the filter state, initial empty view and app bar
        // are built from the first values only; later business-flag changes do not rebuild the app
        // bar.
        addDisposable(
            Observables.combineLatest(businessMobileData, historyMedia)
                .take(1)
                .subscribe { (isBusinessUser, media) ->
                    viewState.historyStateItem.value =
                        createHistoryFiltersViewState(
                            isBusinessUser = isBusinessUser,
                            media = media,
                        )
                    // The empty state stays on screen until the ride stream emits a Loaded, Empty
                    // or cached state.
                    viewState.viewState.value =
                        HistoryViewState.Empty(
                            getApplication<Application>().getString(R.string.history_empty_state_title),
                            media.emptyStateSubtitle,
                        )
                    viewState.progressState.value = false
                    viewState.appBarState.value =
                        createHistoryAppBarState(
                            title = media.screenTitle,
                            isBusinessUser = isBusinessUser,
                        )
                },
        )

        val rideHistory =
            mapToModelViewData(
                isBusinessUser = businessMobileData,
                historyMedia = historyMedia,
                hasActiveRide = hasActiveRideData,
            )

        // Every state from the merged ride stream is written to the screen; an error ends this
        // subscription without changing the view.
        addDisposable(
            rideHistory.subscribe(
                { viewState.viewState.value = it },
                { },
            ),
        )

        // Handle dataset scrolling
        addDisposable(autoScroll(rideHistory).subscribe())

        // Close the actions of every other ride item
        addDisposable(
            getDeepLinkDestination(rideHistory)
                .subscribe { exposedId ->
                    ridesList
                        .filter { it.itemId != exposedId }
                        .forEach { it.draggableCardState.close() }
                },
        )
    }

    /**
     * Emits the id of the ride whose actions were opened while the list is loaded.
     */
    fun getDeepLinkDestination(rideState: Observable<HistoryViewState>): Observable<Long> {
        // Each opened-actions event is paired with the latest list state; withLatestFrom drops
        // events that arrive before rideState has emitted.
        return rideRepeatTrigger.withLatestFrom(rideState)
            .filter {
                // Only a Loaded list passes, so during shimmer, empty or cached states no id
                // reaches the card-closing code in onCreate.
                it.second is HistoryViewState.Loaded
            }.map {
                // The emitted id is kept open by the onCreate subscriber, which closes the
                // draggable card of every other item, so at most one item's actions stay open.
                it.first.id
            }
    }

    /**
     * Emits the index of the first swipeable item once, so its swipe hint can be shown.
     */
    fun autoScroll(rideListState: Observable<HistoryViewState>): Observable<Int> {
        // Evaluated on each Loaded state, so the hint can still appear on a later page if the
        // first pages had no swipeable item.
        return rideListState.filter {
            it is HistoryViewState.Loaded
        }.filter {
            // Once the preference is set, every later Loaded state stops here.
            !AppPreferences.getInstance().isHistoryFtuShown()
        }.map {
            findFirstSwipeableItemIndex()
        }.filter {
            // -1 (no swipeable item) is dropped so that ridesList[it] below stays in range; the
            // hint is tried again on the next Loaded state.
            it >= 0
        }.doAfterNext {
            // This ensures the hint is only shown once
            ridesList[it].draggableCardState.showHint()
            // The flag is set only after the hint has been shown, so the hint appears on one list
            // load at most.
            AppPreferences.getInstance().setHistoryFtuShown(true)
        }
    }

    /**
     * Observes the loading trigger and assembles the final UI state.
     *
     * This function combines:
     * 1. Pagination triggers (Next page / Reload).
     * 2. Selected filters from the UI.
     * 3. Media type (HistoryMedia) for empty state strings.
     *
     */
    fun mapToModelViewData(
        isBusinessUser: Observable<Boolean>,
        historyMedia: Observable<HistoryMedia>,
        hasActiveRide: Observable<Boolean>,
    ): Observable<HistoryViewState> {
        // Get the filter type from the selected filters.
        val filterTriggerNotifier =
            filterTypeTrigger.map {
                // The list of selected types is reduced to the single value sent as
                // consolidatedOrderRidesFilter in every HistoryParams.
                filterManager.resolveFilterType(it)
            }.shareInScope()

        // Reset the list whenever the filter changes.
        val defaultRideHistory =
            filterTriggerNotifier
                .skip(1)
                .distinctUntilChanged()
                .doOnNext {
                    // Reached only when the resolved filter differs from the previous one after
                    // the initial default, which skip(1) ignores, so the first load is not doubled
                    // and re-applying the same selection does not reload.
                    ridesList.clear()
                    isLastPage.onNext(false)
                }.map {
                    // The value only signals a restart and is merged with LOAD_ALL requests below.
                    false
                }.shareInScope()

        // Load the history from its first page.
        val restartRideHistory =
            Observable.merge<Any>(
                rideHistoryTrigger.filter {
                    it == RideHistoryLoadType.LOAD_ALL
                },
                defaultRideHistory,
            ).doOnNext {
                // Shimmer is set before the request. restoreCachedHistoryState checks for it to
                // tell a failed full load from a failed page.
                viewState.viewState.value = HistoryViewState.Shimmer
            }.withLatestFrom(filterTriggerNotifier)
                .map { it.second }
                .map { currentFilterType ->
                    HistoryParams(
                        consolidatedOrderRidesFilter = currentFilterType,
                        loadType = RideHistoryLoadType.LOAD_ALL,
                    )
                }.doOnNext {
                    // Cleared here as well because LOAD_ALL requests do not pass through the
                    // filter-change reset above.
                    ridesList.clear()
                    isLastPage.onNext(false)
                }.shareInScope()

        // Load the next page of the history.
        val nextRideHistoryPagingData =
            // Throttle to prevent rapid subsequent emissions
            rideHistoryTrigger.throttleFirst(500, TimeUnit.MILLISECONDS)
                .filter {
                    // throttleFirst runs before this filter, so it counts every trigger value. A
                    // LOAD_NEXT_PAGE within 500 ms after any LOAD_ALL, including the subject's
                    // default replayed on subscribe, is dropped. Paging also stops when fewer than
                    // 10 items are held: with 7 items no request is made and progress is switched
                    // off.
                    it == RideHistoryLoadType.LOAD_NEXT_PAGE
                }
                .withLatestFrom(isLastPage)
                .map { (_, lastPage) ->
                    (lastPage || ridesList.size < 10)
                }
                .doOnNext { lastPage ->
                    updateDataLoading(!lastPage)
                }
                .filter { lastPage ->
                    !lastPage
                }
                .withLatestFrom(filterTriggerNotifier)
                .map { (_, filterType) ->
                    HistoryParams(
                        consolidatedOrderRidesFilter = filterType,
                        loadType = RideHistoryLoadType.LOAD_NEXT_PAGE,
                    )
                }
                .shareInScope()

        // switchMap drops the result of an in-flight load when new params arrive, so a reload
        // discards a pending page. Each response is paired with its load type so that errors can
        // be told apart later.
        val allRideHistoryPagingData =
            Observable.merge(
                restartRideHistory,
                nextRideHistoryPagingData,
            ).switchMap { params ->
                historyRepository.loadRides(params)
                    .map { response -> response to params.loadType }
            }.shareInScope()

        // Combine static configuration data
        val rideItems =
            allRideHistoryPagingData
                .map { it.first }
                .filter { it is HistoryResponse.Success }
                .map { it as HistoryResponse.Success }
                .doOnNext { historyResponse ->
                    if (historyResponse.rides.isEmpty() && historyResponse.loadType == RideHistoryLoadType.LOAD_NEXT_PAGE) {
                        // Only an empty successful page marks the end. A non-empty page never sets
                        // isLastPage, so the end is found through one extra empty request unless
                        // the under-10 rule stops paging first.
                        isLastPage.onNext(true)
                    }
                }
                .map { it.rides }
                .shareInScope()
                .withLatestFrom(
                    Observables.combineLatest(isBusinessUser, historyMedia, hasActiveRide),
                ).map {
                    // withLatestFrom needs the business flag, media and active-ride flag to have
                    // emitted; a page that arrives earlier is dropped before it reaches ridesList.
                    Quadruple(it.first, it.second.first, it.second.second, it.second.third)
                }.map { (rides, businessUser, media, activeRide) ->
                    mapRidesToUiItems(
                        rides,
                        businessUser,
                        media,
                        activeRide,
                    )
                }
                .doOnNext { ridesList.addAll(it) }
                .shareInScope()

        // Show the loaded rides without duplicates.
        val allRideHistoryData =
            rideItems.filter {
                // A successful load with nothing held yields no Loaded state; allRideUpdated then
                // shows the empty state instead.
                ridesList.isNotEmpty()
            }.doOnNext {
                updateDataLoading(false)
            }.map {
                // distinctBy keeps the first item for each itemId, so overlapping pages show once,
                // although ridesList itself keeps both copies. The lambda lets the list request
                // the next page.
                HistoryViewState.Loaded(ridesList.distinctBy { it.itemId }) { loadNextPage() }
            }.shareInScope()

        // Hide a ride.
        val rideUpdated =
            rideReturnTrigger.switchMap { rideId ->
                historyRepository.selectRide(rideId)
                    .map { response -> response to rideId }
            }.shareInScope()

        // A hide counts as confirmed only when the response is Success with a non-empty rides
        // list. A failed hide goes through errorRideHistoryData as LOAD_ALL and therefore shows
        // the error dialog.
        val hiddenRide =
            rideUpdated
                .filter { (response, _) ->
                    response is HistoryResponse.Success
                }
                .map { (response, rideId) -> (response as HistoryResponse.Success).rides to rideId }
                .filter { (rides, _) -> rides.isNotEmpty() }
                .doOnNext { (_, rideId) ->
                    clearAllShowDeleteItemsButton(rideId)
                }.shareInScope()

        // Show the empty state when no ride item is visible.
        val allRideUpdated =
            Observable.merge<Any>(rideItems, hiddenRide)
                .filter {
                    // Runs after ridesList.addAll upstream. It passes when nothing is held or
                    // every held item is hidden: with 3 items, hiding the third makes all
                    // isVisible false and the empty state appears.
                    if (ridesList.isNotEmpty()) {
                        ridesList.all { ride -> ride.isVisible.value == false }
                    } else {
                        true
                    }
                }.withLatestFrom(
                    historyMedia,
                ).map {
                    it.second
                }.map { media ->
                    HistoryViewState.Empty(
                        getApplication<Application>().getString(R.string.history_empty_state_title),
                        media.emptyStateSubtitle,
                    )
                }.shareInScope()

        // Generate error.
        val errorRideHistoryData =
            Observable.merge(
                allRideHistoryPagingData,
                rideUpdated.map { (response, _) -> response to RideHistoryLoadType.LOAD_ALL },
            )
                .filter { (response, _) -> response is HistoryResponse.Error }
                .map { (response, loadType) -> (response as HistoryResponse.Error) to loadType }
                .doOnNext {
                    // Every error, whether it comes from a full load, a page or a hide, switches
                    // the progress indicator off.
                    updateDataLoading(false)
                }
                .doOnNext {
                    AnalyticsManager.getInstance().trackErrorShown("History")
                }
                .doOnNext { (errorResponse, loadType) ->
                    if (loadType == RideHistoryLoadType.LOAD_ALL) {
                        // Only LOAD_ALL errors, which include failed hides, show the dialog; a
                        // failed next page is only logged.
                        viewState.showBasicDialog(createErrorDialog(errorResponse.message))
                    }
                }
                .withLatestFrom(historyMedia)
                .map { it.second }
                .withLatestFrom(userManagementRepository.userSettingsStream(), hasActiveRide)
                .map { (media, userSettings, activeRide) ->
                    restoreCachedHistoryState(media, userSettings, activeRide)
                }
                .shareInScope()

        // The three outcomes (loaded list, empty state, error fallback) are merged into the single
        // stream that onCreate writes to viewState.
        return Observable.merge<HistoryViewState>(allRideHistoryData, allRideUpdated, errorRideHistoryData)
            .shareInScope()
    }

    /**
     * While the list is still loading, shows the rides cached in the user settings instead.
     */
    private fun restoreCachedHistoryState(
        media: HistoryMedia,
        userSettings: UserSettings,
        hasActiveRide: Boolean,
    ): HistoryViewState {
        // After an error, only a screen still in shimmer (a failed full load) is replaced. Any
        // other state is returned as is, so a failed page leaves the loaded list on screen.
        val value = viewState.viewState.value
        if (value is HistoryViewState.Shimmer) {
            // historyCopy from the user settings is the fallback list; when it is empty the empty
            // state is shown.
            if (userSettings.historyCopy.isEmpty()) {
                return HistoryViewState.Empty(
                    getApplication<Application>().getString(R.string.history_empty_state_title),
                    media.emptyStateSubtitle,
                )
            }
            // Cached rides are mapped by the same rules as live ones but are not added to
            // ridesList, so the hint, hide and card-closing logic that reads ridesList does not
            // see them.
            val rides = userSettings.historyCopy
            return HistoryViewState.Loaded(
                mapRidesToUiItems(rides, userSettings.user.hasPrimaryCompany(), media, hasActiveRide),
            ) { loadNextPage() }
        }
        return value
    }

    /**
     * Returns the index of the first item that can be swiped, or -1.
     */
    private fun findFirstSwipeableItemIndex(): Int =
        ridesList.indexOf(ridesList.firstOrNull { it.itemActions.isSwipeable })

    /**
     * Reduces the list of all possible filters to only those currently selected.
     */
    fun getSelectedFilters(): ArrayList<HistoryFilterType> {
        // Sections are flattened in order and only items whose selectedState is true contribute
        // their filter type.
        return viewState.historyStateItem.value.sections.flatMap { filterSection ->
            filterSection.sectionItems.filter { filterItem -> filterItem.selectedState.value }.map { filterItem ->
                filterItem.filterType
            }
        }.let {
            ArrayList(it)
        }
    }

    /**
     * Creates the popup asking the user to confirm hiding a ride.
     * Also logs the answer and hides the ride if the user confirmed.
     */
    private fun onHideRowClick(
        ride: Ride,
    ): PopupModel =
        PopupModel(
            title = R.string.history_hide_ride_popup_title.toNativeText(),
            subTitle = R.string.history_hide_ride_popup_subtitle.toNativeText(),
            note = R.string.history_hide_ride_popup_note.toNativeText(),
            ctaButtonsState =
            PopupButtons(
                positiveButton = R.string.history_hide_ride_button.toNativeText(),
                negativeButton = R.string.history_hide_ride_popup_cancel_button.toNativeText(),
                onDialogAction = { isPositiveAction: Boolean ->
                    AnalyticsManager.getInstance().trackHideRideAnswer(if (isPositiveAction) "yes" else "no")
                    // If user clicked "Hide" (positive button)
                    if (isPositiveAction) {
                        // A positive answer sends the ride id into the hide pipeline; a negative
                        // answer is only logged.
                        onUnhideRowClick(ride)
                    }
                },
            ),
        )

    /**
     * Triggers hiding the given ride.
     */
    fun onUnhideRowClick(ride: Ride) {
        // The id feeds rideReturnTrigger, whose switchMap drops the response of an earlier hide
        // still in flight.
        rideReturnTrigger.onNext(ride.id)
    }

    /**
     * Reloads the whole history.
     */
    fun reloadHistory() {
        // On the behavior subject this restarts paging: shimmer is shown, ridesList is cleared and
        // isLastPage is reset before the first page loads.
        rideHistoryTrigger.onNext(RideHistoryLoadType.LOAD_ALL)
    }

    /**
     * Requests the next page of the history.
     */
    private fun loadNextPage() {
        // Called from the lambda carried by each Loaded state.
        rideHistoryTrigger.onNext(RideHistoryLoadType.LOAD_NEXT_PAGE)
    }

    private fun updateDataLoading(show: Boolean) {
        // The progress flag doubles as the paging indicator and is cleared on results, errors and
        // stopped page requests.
        viewState.progressState.value = show
    }

    /**
     * User apply filter and reload history offers.
     */
    fun onFilterApplyClicked() {
        AnalyticsManager.getInstance().trackFiltersApplied()
        // The selected list reloads the history only when its resolved filter differs from the
        // current one.
        filterTypeTrigger.onNext(getSelectedFilters())
    }

    /**
     * Update filter item selection.
     */
    fun onFilterItemClick(
        itemId: HistoryFilterType,
        isSelected: Boolean,
    ) {
        viewState.historyStateItem.value.sections.forEach { currentSection ->

            val selectedItems = currentSection.sectionItems.filter { it.selectedState.value }
            // A deselect only takes effect when every item of the section is selected; otherwise
            // the item is set back to true. With two items both on, clearing A sets it to false;
            // clearing B then sees 1 < 2 and keeps B selected.
            val canSelectExtraItems =
                selectedItems.size < currentSection.sectionItems.size

            val itemsToUpdate = currentSection.sectionItems.filter { it.filterType == itemId }

            itemsToUpdate.forEach { filterItem ->
                filterItem.selectedState.value = isSelected || canSelectExtraItems
            }
            // Logs the first matching item's type and its resulting value, once per section.
            AnalyticsManager.getInstance().trackFilterItemClicked(
                itemsToUpdate[0].filterType.typeName,
                itemsToUpdate[0].selectedState.value,
            )
        }
    }

    /**
     * Selects exactly the given filters in the filter state.
     */
    fun restoreFilterSelection(selectedFilters: List<HistoryFilterType>) {
        viewState.historyStateItem.value.sections.forEach { filterSection ->
            for (filterItem in filterSection.sectionItems) {
                // Each item ends up selected exactly when its type is in the list. Called with the
                // applied filters before the dialog opens, so changes from a dismissed dialog are
                // discarded.
                filterItem.selectedState.value = selectedFilters.contains(filterItem.filterType)
            }
        }
    }

    /**
     * Hides the item of the given ride.
     */
    fun clearAllShowDeleteItemsButton(rideId: Long) {
        // Every item with the id is hidden, including duplicates that paging may have added to
        // ridesList.
        ridesList
            .filter { it.itemId == rideId }
            .forEach { ride ->
                ride.isVisible.value = false
            }
    }

    /**
     * Opens the ride as a deep link, then runs [actionAfter].
     */
    fun openRideDeepLink(
        ride: Ride,
        isReturnRide: Boolean,
        actionAfter: () -> Unit,
    ) {
        // The ride is wrapped with the return-ride flag and source "history" and handed to the
        // user-management repository before actionAfter runs.
        userManagementRepository.onDeepLinkManagerInput(
            DeepLinkManager.ReceivedEvent.ReceivedOrder(
                DeepLinkData(ride, isReturnRide).apply { setSource("history") },
            ),
        )
        actionAfter.invoke()
    }

    /**
     * All five conditions must hold; rideSettings is null-checked before the !! dereference.
     */
    fun isReturnRideAvailable(ride: Ride, hasActiveRide: Boolean): Boolean =
        !hasActiveRide &&
            ride.rideSettings != null &&
            ride.rideSettings!!.isReturnRideSupported &&
            ride.destinationLocation != null &&
            ride.canBeReturned()

    /**
     * Actions require no active ride, a ride that is not cancelled and a ride not ordered as a
     * future order.
     */
    fun areRideActionsAvailable(hasActiveRide: Boolean, ride: Ride): Boolean =
        !hasActiveRide && !ride.isCancelled && !ride.isOrderedAsFutureOrder

    /**
     * Placeholder state with no filter sections, no-op callbacks, a blank empty view and progress
     * off; onCreate replaces the first three once settings arrive.
     */
    override fun createInitialState(): RidesHistoryState =
        RidesHistoryState(
            mutableStateOf(
                HistoryFiltersState(
                    title = getApplication<Application>().getString(R.string.history_filters_title),
                    actionText = getApplication<Application>().getString(R.string.history_filters_done_button),
                    sections = ArrayList(),
                    onFilterChange = { _, _ -> },
                    onClick = { },
                ),
            ),
            mutableStateOf(HistoryViewState.Empty("", "")),
            mutableStateOf(false),
        )

    /**
     * Creates filter state.
     */
    private fun createHistoryFiltersViewState(isBusinessUser: Boolean, media: HistoryMedia): HistoryFiltersState =
        HistoryFiltersState(
            title = getApplication<Application>().getString(R.string.history_filters_title),
            actionText = getApplication<Application>().getString(R.string.history_filters_done_button),
            sections = ArrayList<FilterGroup>().apply { add(filterManager.createFilterGroup(media)) },
            onFilterChange = { itemId, isSelected ->
                onFilterItemClick(itemId, isSelected)
            },
            onClick = {
                onFilterApplyClicked()
            },
        )

    /**
     * Creates the app bar state; business users also get a filter action.
     */
    private fun createHistoryAppBarState(title: String, isBusinessUser: Boolean): AppBarState =
        AppBarState(
            title = mutableStateOf<NativeText>(NativeText.Simple(title)),
            actions =
                mutableStateOf(
                    if (isBusinessUser) {
                        // Only business users get this action. On click it first resets the
                        // selection to the applied filters, then opens the dialog on the current
                        // filter state.
                        listOf(
                            ToolbarAction(
                                iconRes = GettDesignR.drawable.ic_operation_filter,
                                color = GettColorAsState.IconPrimary,
                                contentDescription = "Filter",
                                onClick = {
                                    restoreFilterSelection(filterTypeTrigger.value ?: emptyList())
                                    AnalyticsManager.getInstance().trackFiltersOpened()
                                    viewState.setDialog(
                                        DialogState.Dialog(
                                            DialogType.HistoryFilterDialog(viewState.historyStateItem.value),
                                            NavigationOptions(true),
                                        ),
                                    )
                                },
                            ),
                        )
                    } else {
                        emptyList()
                    },
                ),
            onBackAction =
                mutableStateOf<() -> Unit>({
                    // Back logs the click and closes the screen.
                    AnalyticsManager.getInstance().trackBackClicked()
                    viewState.closeScreen()
                }),
        )

    /**
     * Map ride repository ride item.
     */
    private fun mapRidesToUiItems(
        rides: List<Ride>,
        isBusinessUser: Boolean,
        media: HistoryMedia,
        hasActiveRide: Boolean,
    ): List<HistoryRideItem> =
        rides
            .toMutableList()
            .mapIndexedNotNull { index, ride ->
                val isLastItem = index == rides.lastIndex
                // Rides in progress are left out unless they were ordered as future orders.
                // isLastItem is based on the input index, so if the final ride is left out no item
                // is marked last.
                if (!ride.isInProgress || ride.isOrderedAsFutureOrder) {
                    createRideItem(ride, isBusinessUser, media, hasActiveRide, isLastItem)
                } else {
                    null
                }
            }

    /**
     * Converts a ride into a list item with its click handlers.
     */
    fun createRideItem(
        ride: Ride,
        isBusinessUser: Boolean,
        media: HistoryMedia,
        hasActiveRide: Boolean,
        isLastItem: Boolean,
    ): HistoryRideItem =
        rideItemConverter.createItem(
            ride,
            RideItemActions(
                ride,
                isReturnRideAvailable(ride, hasActiveRide),
                areRideActionsAvailable(hasActiveRide, ride),
                media.returnRideButton,
                media.orderAgainButton,
                getApplication<Application>().getString(R.string.history_hide_ride_button),
                { clickedRide: Ride ->
                    viewState.performActivityAction { activity ->
                        (activity as? RidesHistoryActivity)?.let { historyActivity ->
                            viewState.openActivity(
                                ScreenDestination.RideDetailsScreen(
                                    clickedRide,
                                    "History list",
                                    // The details screen colours its header from the ride's status
                                    // itself. Its RESULT_OK reloads the list (reloadLauncher).
                                    resultLauncher = historyActivity.reloadLauncher,
                                ),
                            )
                        }
                    }
                },
                { currentRide: Ride ->
                    openRideDeepLink(currentRide, true) {
                        // Return ride: the deep link carries isReturnRide = true, then analytics
                        // runs and the screen closes.
                        AnalyticsManager.getInstance().trackReturnRideClicked(
                            currentRide.legacyOrderIdOrId,
                            currentRide.rideTypeName,
                            RideTypeUtils.getRideType(currentRide),
                        )
                        viewState.closeScreen()
                    }
                },
                { selectedRide: Ride ->
                    openRideDeepLink(selectedRide, false) {
                        // Repeat ride: the same flow as return, with isReturnRide = false.
                        AnalyticsManager.getInstance().trackRepeatRideClicked(
                            selectedRide.legacyOrderIdOrId,
                            selectedRide.rideTypeName,
                            RideTypeUtils.getRideType(selectedRide),
                        )
                        viewState.closeScreen()
                    }
                },
                { rideToHide: Ride ->
                    AnalyticsManager.getInstance().trackHideRideClicked()
                    // Hiding asks for confirmation through onHideRowClick. The last handler
                    // reports the ride to rideRepeatTrigger, which closes the other items'
                    // actions.
                    viewState.showBasicDialog(onHideRowClick(rideToHide))
                },
                { rideRepeatTrigger.onNext(ride) },
            ),
            isBusinessUser,
            isLastItem,
            media,
        )

    /**
     * Creates the notice popup shown for a history loading error.
     */
    private fun createErrorDialog(message: String): PopupModel =
        PopupModel(
            title = R.string.general_pop_up_dialog_title_notice.toNativeText(),
            subTitle = message.toNativeText(),
            ctaButtonsState =
            PopupButtons(
                positiveButton = R.string.general_pop_up_dialog_btn_ok.toNativeText(),
            ),
            onLinkClicked = { _: String -> },
        )
}
