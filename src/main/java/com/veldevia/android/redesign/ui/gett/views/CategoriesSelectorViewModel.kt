/*
 * Drives the transport category selector. It turns reload signals, flow state, home-screen mode,
 * the category response and the current selection into a UiState posted to LiveData, and turns
 * category taps into CategoryUpdated triggers. A tap on categorySelectedSubject is paired with the
 * current selection, filtered, and pushed into categoryWithCurrentSubject. That subject feeds both
 * the order trigger and a brief screen lock through disableScreenSubject. Every subscription is
 * built in onCreate and registered with addDisposable. uiState gets no value until onStart has fed
 * reloadSubject, because combineLatest waits for each of its sources.
 */
package com.veldevia.android.redesign.ui.gett.views

import androidx.lifecycle.MutableLiveData
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.shareInScope as shareReplay
import com.veldevia.android.redesign.extentions.throttleOnClick as throttled
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.TransportState as TransportCategoriesResponseData
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.HomeScreenUiMode
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.AppHolder
import unnamed.CategoryMatcher
import unnamed.CategoryData
import unnamed.CategoryData.CategoryItemData
import unnamed.GettFlow
import unnamed.Logger
import unnamed.MapEvents
import unnamed.CategorySelection as TransportCategory
import unnamed.isFeatured
import unnamed.isHidden
import unnamed.isPickupRequired
import unnamed.setCategoryIndex
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
class CategoriesSelectorViewModel(
    private val gettFlow: GettFlow,
    private val mapNotifier: MapEvents,
    private val userManagementRepository: UserManagementRepository,
) : BaseCustomViewModel() {

    sealed class UiState {
        data class Show(val selectedCategoryId: Int, val categories: List<TransportCategory>, val isAnimate: Boolean) : UiState()
        data object Gone : UiState()

        /**
         * Show states match on selected id and category count only, so the list contents and
         * isAnimate are ignored. For example, Show(7, five items, true) and Show(7, five other
         * items, false) count as the same, and the second is dropped by distinctUntilChanged.
         */
        fun isSameState(compare: UiState): Boolean {
            return when (this) {
                is Gone -> compare is Gone
                is Show -> compare is Show
                        && selectedCategoryId == compare.selectedCategoryId
                        && categories.size == compare.categories.size
            }
        }
    }

    /**
     * These four fields are parts of gettFlow under local names; each is read by the streams set
     * up in onCreate.
     */
    private val drawerController = gettFlow.orderParams.searchDrawer
    private val orderState = gettFlow.rideStateInteractor
    private val categoryRepository = gettFlow.orderStateInteractor
    private val homeScreenState = gettFlow.actionProcessor

    /**
     * Posted only when the newly selected category is featured or requires a pickup.
     */
    val selectedCategory: MutableLiveData<TransportCategory> = MutableLiveData()
    val uiState: MutableLiveData<UiState> = MutableLiveData()
    /**
     * Goes true as soon as a disabling DisableScreenParams arrives, then false about 600 ms later
     * from the delayed subscription.
     */
    val screenDisabled: MutableLiveData<Boolean> = MutableLiveData()
    private val disableScreenSubject: PublishSubject<DisableScreenParams> = PublishSubject.create()

    /**
     * Each emission restarts the uiState computation through combineLatest and switchMap.
     */
    private val reloadSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Public entry for category taps; a tap is ignored until the selected category flow has
     * emitted once, since withLatestFrom drops earlier items.
     */
    val categorySelectedSubject: PublishSubject<TransportCategory> = PublishSubject.create()
    private val categoryWithCurrentSubject: PublishSubject<CategorySelectedWithCurrentParams> = PublishSubject.create()

    /**
     * Starts at 0, so the drawer receives index 0 as soon as onCreate subscribes; repeated equal
     * indexes are not forwarded.
     */
    val selectedIndexSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)

    override fun onStart() {
        super.onStart()
        // Refreshes the selector state on every start, even if no other input changed.
        reloadSubject.onNext(Unit)
    }

    override fun onCreate() {
        // Drops taps on the category that is already selected and taps on hidden categories (see
        // CategoryChangeFilter).
        categorySelectedSubject.withLatestFrom(orderState.getSelectedCategoryFlow())
            .filter(CategoryChangeFilter)
            .subscribe {
                Logger.log("onCategorySelected calculating CategorySelectedWithCurrent ${it.first.name}")
                categoryWithCurrentSubject.onNext(CategorySelectedWithCurrentParams(it.first, it.second))
            }.also { addDisposable(it) }

        // throttled() is called here and again below, so each caller gets its own throttled stream
        // over the same subject.
        val selectedCategoryFlowable = categoryWithCurrentSubject.throttled()
        selectedCategoryFlowable.subscribe { selectedCat ->
            Logger.log("onCategorySelected $selectedCat")
            orderState.onSelectedCategoryTrigger(OrderDataInteractor.OrderTrigger.CategoryUpdated(selectedCat.newCategory))
        }.also { addDisposable(it) }

        // The 600 ms delay runs before the account check. The pickup drawer opens only for a
        // disabling switch to a pickup-required category while the account is inactive.
        // screenDisabled is reset to false in every case.
        disableScreenSubject
            .filter(DisableScreenFilter)
            .delay(600, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .withLatestFrom(userManagementRepository.accountActiveStream())
            .subscribe {
                Logger.log("disableScreen")
                val user = it.second
                val disableScreenParams = it.first
                if (disableScreenParams.isDisable && disableScreenParams.openPickupDrawer && !user) {
                    Logger.log("disableScreen openDrawer")
                    drawerController.openDrawer(OrderActions.Actions.PICKUP_ADDRESS_EDIT)
                }
                screenDisabled.value = false
            }.also { addDisposable(it) }
        // Runs undelayed and sets screenDisabled directly on the main thread, which gives the lock
        // its immediate start.
        disableScreenSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { it -> screenDisabled.value = it.isDisable }.also { addDisposable(it) }

        // Only switches made while the current selection is an item lead to a screen lock, and the
        // lock carries the new category's pickup flag.
        categoryWithCurrentSubject.throttled()
            .filter(SelectedCategoryFilter)
            .map(CategoryFlagMapper)
            .doOnNext {
                // The map nudge of a category switch (an animated shift of -0.6 over 300 ms): the
                // map view model sets its padding from the drawers itself and takes no shift
                // request, so the switch is only logged here.
                Logger.log("categorySwitch map shift -0.6 300ms")
            }
            .subscribe {
                disableScreenSubject.onNext(DisableScreenParams(true, it))
            }.also { addDisposable(it) }

        // Reacts to the confirmed selection from orderState rather than to the tap. Selections
        // that are not items are filtered out before the cast in CategoryChangedMapper.
        orderState.getSelectedCategoryFlow()
            .filter(CategoryChangedFilter)
            .map(CategoryChangedMapper)
            .withLatestFrom(homeScreenState.observeOrderMedia())
            .map { (selected, media) ->
                // AppHolder keeps the media of the selected category (the order's media when the
                // category changes).
                AppHolder.getInstance().setSelectedCategory(media)
                selected
            }
            .subscribe {
                Logger.log("selectedCategoryChanged ${it.category.name}")
                if (it.category.isFeatured || it.category.isPickupRequired) {
                    selectedCategory.postValue(it.category)
                }
            }
            .also { addDisposable(it) }

        val uiStateObservable = Observables
            .combineLatest(
                reloadSubject,
                gettFlow.states(),
                homeScreenState.getHomeScreenUiModeFlow()
            )
            .switchMap { triple ->
                val (_, state, homeScreenUi) = triple
                // When this is false the selector hides at once, without waiting for any category
                // data.
                val canShow = homeScreenUi.isHomeScreenValidMode() && state.canShowCategories()
                when (canShow) {
                    false -> Observable.just<UiState>(
                        UiState.Gone
                    )
                    else -> Observables.combineLatest(
                        categoryRepository.getResponseFlow(),
                        orderState.getSelectedCategoryFlow(),
                        // This tree's home has no switch that turns the selector off: it shows
                        // whenever the response lists more than one category.
                        Observable.just(true)
                    ).filter(CategoryDataFilter)
                        .map(DataPairMapper)
                        .map(CategoryStateMapper(state))
                        .take(1)
                }
            }
            .distinctUntilChanged(UiStateDiffPredicate)
            .shareReplay()
        uiStateObservable
            .subscribe {
                Logger.log("showView $it")
                uiState.postValue(it)
            }
            .also { addDisposable(it) }

        // Each time the account becomes active, the first combined state is checked once, and the
        // pickup drawer opens 800 ms later if it passes.
        userManagementRepository.accountActiveStream()
            .distinctUntilChanged()
            .filter(IdentityBooleanFilter)
            .switchMap {
                // The inner filters already require a Show state, a valid home mode and a
                // collapsed drawer, so among OpenDrawerFilter's checks only canOpenDrawer can
                // still reject the value.
                Observables.combineLatest(
                    gettFlow.states(),
                    uiStateObservable.filter(ShowUiStateFilter),
                    Observables.combineLatest(
                        homeScreenState.getHomeScreenUiModeFlow().filter(HomeScreenValidFilter),
                        drawerController.drawerUiModeSubject.map { it.isExpanded() }.filter(InverseBooleanFilter)
                    )
                ).map(DrawerStateMapper)
                    .take(1)
                    .filter(OpenDrawerFilter)
                    .delay(800, TimeUnit.MILLISECONDS)
            }.subscribe {
                Logger.log("openDrawer")
                drawerController.openDrawer(OrderActions.Actions.PICKUP_ADDRESS_EDIT)
            }.also { addDisposable(it) }

        selectedIndexSubject.distinctUntilChanged().subscribe {
            // Forwards index changes to the drawer; an index repeated right after itself is
            // skipped by distinctUntilChanged.
            drawerController.setCategoryIndex(it)
        }.also { addDisposable(it) }
    }

    data class DisableScreenParams(val isDisable: Boolean, val openPickupDrawer: Boolean)

    /**
     * currentCategory is the selection at tap time, taken from
     * orderState.getSelectedCategoryFlow().
     */
    data class CategorySelectedWithCurrentParams(val newCategory: TransportCategory, val currentCategory: CategoryData)

    private object DisableScreenFilter : Predicate<DisableScreenParams> {
        override fun test(result: DisableScreenParams): Boolean {
            return result.isDisable
        }
    }

    private object SelectedCategoryFilter : Predicate<CategorySelectedWithCurrentParams> {
        override fun test(result: CategorySelectedWithCurrentParams): Boolean {
            return result.currentCategory is CategoryItemData
        }
    }

    private object IdentityBooleanFilter : Predicate<Boolean> {
        override fun test(result: Boolean): Boolean {
            return result
        }
    }

    /**
     * The third value is always true from Observable.just(true), so in practice only a Loaded
     * response passes.
     */
    private object CategoryDataFilter : Predicate<Triple<TransportCategoriesResponseData, CategoryData, Boolean>> {
        override fun test(result: Triple<TransportCategoriesResponseData, CategoryData, Boolean>): Boolean {
            return result.first is TransportCategoriesResponseData.Loaded && result.third
        }
    }

    private object DataPairMapper : Function<Triple<TransportCategoriesResponseData, CategoryData, Boolean>, Pair<TransportCategoriesResponseData.Loaded, CategoryData>> {
        override fun apply(result: Triple<TransportCategoriesResponseData, CategoryData, Boolean>): Pair<TransportCategoriesResponseData.Loaded, CategoryData> {
            // The cast holds because CategoryDataFilter has already passed only Loaded responses.
            return result.first as TransportCategoriesResponseData.Loaded to result.second
        }
    }

    private class CategoryStateMapper(private val states: GettStates) : Function<Pair<TransportCategoriesResponseData.Loaded, CategoryData>, UiState> {
        override fun apply(result: Pair<TransportCategoriesResponseData.Loaded, CategoryData>): UiState {
            val (orderDataParams, currentCategory) = result
            // Gone when no category matches the current selection or when the response counts one
            // category or fewer. For example, a count of 3 with matched id 7 gives Show(7,
            // categories, states.animateCategories()).
            val selectedCat = CategoryMatcher.findSelected(orderDataParams.transportCategoriesResponse.categories, currentCategory)
            return when (selectedCat) {
                null -> UiState.Gone
                else -> when {
                    orderDataParams.transportCategoriesResponse.categoriesCount <= 1 -> UiState.Gone
                    else -> UiState.Show(selectedCat.id, orderDataParams.transportCategoriesResponse.categories, states.animateCategories())
                }
            }
        }
    }

    /**
     * Flattens the nested mode/expanded pair so that OpenDrawerFilter can destructure four values.
     */
    private object DrawerStateMapper : Function<Triple<GettStates, UiState, Pair<HomeScreenUiMode, Boolean>>, Quadruple<GettStates, UiState, HomeScreenUiMode, Boolean>> {
        override fun apply(result: Triple<GettStates, UiState, Pair<HomeScreenUiMode, Boolean>>): Quadruple<GettStates, UiState, HomeScreenUiMode, Boolean> {
            val (states, state, homeScreenUi) = result
            return Quadruple(states, state, homeScreenUi.first, homeScreenUi.second)
        }
    }

    private object OpenDrawerFilter : Predicate<Quadruple<GettStates, UiState, HomeScreenUiMode, Boolean>> {
        override fun test(result: Quadruple<GettStates, UiState, HomeScreenUiMode, Boolean>): Boolean {
            val (states, uiState, homeScreenUiMode, drawerOpen) = result
            return states.canOpenDrawer() && uiState is UiState.Show && homeScreenUiMode.isHomeScreenValidMode() && !drawerOpen
        }
    }

    private object HomeScreenValidFilter : Predicate<HomeScreenUiMode> {
        override fun test(result: HomeScreenUiMode): Boolean {
            return result.isHomeScreenValidMode()
        }
    }

    private object ShowUiStateFilter : Predicate<UiState> {
        override fun test(result: UiState): Boolean {
            return result is UiState.Show
        }
    }

    private object InverseBooleanFilter : Predicate<Boolean> {
        override fun test(result: Boolean): Boolean {
            return result.not()
        }
    }

    private object CategoryChangedFilter : Predicate<CategoryData> {
        override fun test(result: CategoryData): Boolean {
            return result is CategoryItemData
        }
    }

    private object CategoryChangeFilter : Predicate<Pair<TransportCategory, CategoryData>> {
        override fun test(result: Pair<TransportCategory, CategoryData>): Boolean {
            // When the current selection is not an item, the id is compared with null, so any
            // non-hidden category passes. New id 4 against a current item with id 4 is dropped.
            return result.first.id != (result.second as? CategoryItemData)?.category?.id && !result.first.isHidden
        }
    }

    private object CategoryChangedMapper : Function<CategoryData, CategoryItemData> {
        override fun apply(result: CategoryData): CategoryItemData {
            // The cast relies on CategoryChangedFilter running first.
            return result as CategoryItemData
        }
    }

    private object UiStateDiffPredicate : BiPredicate<UiState, UiState> {
        override fun test(oldItem: UiState, newItem: UiState): Boolean {
            // Returning true marks the two states as equal, so distinctUntilChanged drops the
            // newer one.
            return oldItem.isSameState(newItem)
        }
    }

    private object CategoryFlagMapper : Function<CategorySelectedWithCurrentParams, Boolean> {
        override fun apply(params: CategorySelectedWithCurrentParams): Boolean {
            // Becomes DisableScreenParams.openPickupDrawer for the screen lock.
            return params.newCategory.isPickupRequired
        }
    }
}
