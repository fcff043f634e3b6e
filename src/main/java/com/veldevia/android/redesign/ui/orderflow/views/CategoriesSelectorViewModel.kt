/*
 * Drives the order flow's category selector: the view pushes clicked categories into
 * categorySelectedSubject, and onCreate wires that click stream and the shared order-flow streams
 * into LiveData and side effects. A click that differs from the current selection and is not
 * hidden is paired with the selection it replaces and re-emitted on a private subject. Three
 * separate subscriptions consume that subject: one stores the new selection with its options, one
 * tracks an analytics change event, and one animates the map and may open pickup editing. Other
 * streams post Show or Hidden for the selector, forward the view's height to the drawer as peek
 * height, and mirror the stored selection into AppHolder and selectedCategory. onCreate must run
 * before clicks arrive, because the click subjects are PublishSubjects and drop values sent before
 * anyone subscribes.
 */
package com.veldevia.android.redesign.ui.orderflow.views

import androidx.lifecycle.MutableLiveData
import com.veldevia.android.redesign.extentions.throttle
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import com.google.android.gms.maps.GoogleMap
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AppHolder
import unnamed.Analytics
import unnamed.CategoryData
import unnamed.CategoryMatcher
import unnamed.Logger
import unnamed.MapNotifier
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowDataState
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.CategorySelection as OrderStateData
import unnamed.isFeatured
import unnamed.isHidden
import unnamed.isPickupRequired
import unnamed.SearchDrawerNavigator
import unnamed.TransportState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.Subject
import io.reactivex.rxjava3.subjects.BehaviorSubject

class CategoriesSelectorViewModel(
    private val orderFlowUserState: OrderFlowUserState,
    private val orderFlowDataState: OrderFlowDataState,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val mapNotifier: MapNotifier,
    private val orderFlowSearchDrawerNavigator: SearchDrawerNavigator,
    private val orderFlowNavigator: OrderFlowNavigator,
    private val orderDataInteractor: OrderDataInteractor
) : BaseCustomViewModel() {
    /**
     * Posted only for featured or pickup-required selections; postValue means observers see a
     * value later on the main thread, not synchronously.
     */
    var selectedCategory = MutableLiveData<OrderStateData>()
    /**
     * Latest selector visibility; Hidden also covers the single-category and unmatched-selection
     * cases from combineCategoryStates.
     */
    val showView = MutableLiveData<ViewState>()
    /**
     * True from the start of a camera animation until the map reports that it finished or was
     * cancelled.
     */
    val loading = MutableLiveData<Boolean>()

    sealed class ViewState {
        object Hidden : ViewState()
        // isAnimate comes from currentState.isAtHomeScreen; selectedId returns the same value as
        // selectedCategoryId.
        data class Show(val selectedCategoryId: Int, val categories: List<OrderStateData>, val isAnimate: Boolean) : ViewState() {
            val selectedId: Int get() = selectedCategoryId
        }
    }

    /**
     * Fed by the view on each click; clicks sent before onCreate subscribes are lost.
     */
    val categorySelectedSubject = PublishSubject.create<OrderStateData>()
    /**
     * Carries a click together with the selection it replaces; each of its three subscribers
     * applies its own throttle().
     */
    private val categorySelectedWithCurrentSubject = PublishSubject.create<CategorySelectedWithCurrentParams>()
    /**
     * Holds the view's last reported height, starting at 0, so a subscriber added by peekHeightFor
     * gets the current value at once.
     */
    val peekHeightSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)

    // The view's names for the streams above (as the gett twin's view reads uiState / selectedCategory / screenDisabled).
    fun viewHeight(): Subject<Int> = peekHeightSubject
    fun categoryClicked(): Subject<OrderStateData> = categorySelectedSubject
    fun uiMode(): MutableLiveData<ViewState> = showView
    fun selectedCategory(): MutableLiveData<OrderStateData> = selectedCategory
    fun loadingVisible(): MutableLiveData<Boolean> = loading

    override fun onCreate() {
        // withLatestFrom drops clicks until getSelectedCategory has emitted once, then pairs each
        // click with the latest selection.
        addDisposable(
            categorySelectedSubject.withLatestFrom(
                orderFlowUserState.getSelectedCategory()
            )
                .filter { (categoryState, currentCategory) -> hasCategoryChanged(Pair(categoryState, currentCategory)) }
                .subscribe { (categoryState, currentCategory) -> calculateAndEmitCategorySelectedWithCurrent(Pair(categoryState, currentCategory)) }
        )
        // Only this stream writes the new selection; a click is dropped if transport categories
        // have not emitted yet or are not Loaded, because the options come from the loaded
        // response.
        addDisposable(
            categorySelectedWithCurrentSubject.throttle().withLatestFrom(
                orderFlowDataState.getTransportationCategories()
            )
                .map { (categorySelectedParams, selectedTransportData) -> constructCategoryWithCurrent(categorySelectedParams, selectedTransportData) }
                .filter { (_, categoryData) -> categoryData is TransportState.Loaded }
                .map { (currentCategory, categoryData) -> Pair(currentCategory, categoryData as TransportState.Loaded) }
                .subscribe { (currentCategory, categoryData) -> onCategorySelected(Pair(currentCategory, categoryData)) }
        )
        // This stream and the next skip a click when the previous value is not a CategoryItemData,
        // so no analytics event or camera move happens then.
        addDisposable(
            categorySelectedWithCurrentSubject.throttle()
                .filter { categorySelectedParams -> isNewCategoryValid(categorySelectedParams) }
                .map { (newCategory, currentCategory) -> Pair(newCategory, currentCategory as CategoryData.CategoryItemData) }
                .subscribe { categoryPair -> logCategorySelectedEvent(categoryPair) }
        )
        addDisposable(
            categorySelectedWithCurrentSubject.throttle()
                .filter { categorySelectedParams -> isNewCategoryValid(categorySelectedParams) }
                .map { categorySelectedParams -> categorySelectedParams.newCategory }
                .subscribe { newCategory -> animateMapToCategory(newCategory) }
        )
        // Reacts to every stored selection, whatever set it, not only to clicks made in this view.
        addDisposable(
            orderFlowUserState.getSelectedCategory()
                .filter { categoryData -> categoryData is CategoryData.CategoryItemData }
                .map { categoryData -> categoryData as CategoryData.CategoryItemData }
                .subscribe { selectedCategoryData -> onSelectedCategoryChanged(selectedCategoryData) }
        )
        // switchMap drops an unfinished inner stream whenever order state or UI mode changes, so a
        // Show built for an old state is not posted afterwards.
        addDisposable(
            Observables.combineLatest(
                orderFlowNavigator.getOrderStates(),
                orderFlowInteractor.getHomeScreenUiMode()
            )
                .switchMap { (currentState, uiMode) -> combineCategoryStates(currentState, uiMode) }
                .subscribe { viewState -> showView(viewState) }
        )
        // Example: with 3 loaded categories the drawer follows every height the view reports;
        // after Error or Empty it gets 0, and on return to Loaded the BehaviorSubject replays the
        // last height.
        addDisposable(
            orderFlowDataState.getTransportationCategories()
                .map { categoriesResponse -> hasMultipleCategories(categoriesResponse) }
                .switchMap { hasMultipleCategories -> peekHeightFor(hasMultipleCategories) }
                .subscribe { peekHeight -> applyPeekHeight(peekHeight) }
        )
    }

    private fun hasCategoryChanged(it: Pair<OrderStateData, CategoryData>): Boolean {
        val (categoryState, currentCategory) = it
        // A current value that is not a CategoryItemData gives a null id, so any visible click
        // passes; with current id 3, a click on id 3 is dropped and a click on id 5 passes unless
        // it is hidden.
        return (categoryState.id != (currentCategory as? CategoryData.CategoryItemData)?.category?.id
                && !categoryState.isHidden)
    }

    private fun calculateAndEmitCategorySelectedWithCurrent(it: Pair<OrderStateData, CategoryData>) {
        val (categoryState, currentCategory) = it
        Logger.debug("onCategorySelected calculating CategorySelectedWithCurrent ${categoryState.name}")
        categorySelectedWithCurrentSubject.onNext(CategorySelectedWithCurrentParams(newCategory = categoryState, currentCategory = currentCategory))
    }

    private fun constructCategoryWithCurrent(categorySelectedParams: CategorySelectedWithCurrentParams, selectedTransportData: TransportState): Pair<OrderStateData, TransportState> {
        // The previous selection is discarded because storing the selection only needs the new
        // category and the loaded response.
        val (newSelectedCategory, _) = categorySelectedParams
        return Pair(newSelectedCategory, selectedTransportData)
    }

    /**
     * True only when a previous selection exists as CategoryData.CategoryItemData. The analytics and camera
     * streams cast currentCategory to that type right after this check, so the two must stay
     * together.
     */
    private fun isNewCategoryValid(categorySelectedParams: CategorySelectedWithCurrentParams): Boolean {
        val (_, currentCategory) = categorySelectedParams
        return currentCategory is CategoryData.CategoryItemData
    }

    private fun onCategorySelected(it: Pair<OrderStateData, TransportState.Loaded>) {
        val (newCategory, categoriesResponse) = it
        Logger.debug("onCategorySelected ${newCategory}")
        // The selected option and the options are both computed from the same loaded response that
        // passed the Loaded filter.
        orderDataInteractor.setCategorySelected(
            CategoryData.CategoryItemData(
                category = newCategory,
                selectedOption = newCategory.getSelectedOption(categoriesResponse.transportCategoriesResponse),
                options = newCategory.getOptions(categoriesResponse.transportCategoriesResponse)
            )
        )
    }

    private fun logCategorySelectedEvent(it: Pair<OrderStateData, CategoryData.CategoryItemData>) {
        val (selectedCategory, oldCategory) = it
        Logger.debug("onCategorySelected event ${selectedCategory.name}")
        // oldCategory was already cast by the stream, so its name is that of the selection being
        // replaced.
        Analytics.getInstance().trackCategoryChanged(oldCategory.category.name, selectedCategory.name)
    }

    private fun animateMapToCategory(newCategory: OrderStateData) {
        // postValue lets the callbacks below clear the flag from whichever thread the map calls
        // them on.
        loading.postValue(true)
        mapNotifier.sendEvent(
            MapNotifier.MapEvent.AnimateCamera(
                true,
                -0.6f,
                600,
                object : GoogleMap.CancelableCallback {
                    override fun onFinish() {
                        loading.postValue(false)
                        // Pickup address editing opens only after the camera finishes; a cancelled
                        // animation just clears loading.
                        if (newCategory.isPickupRequired) {
                            orderFlowSearchDrawerNavigator.performAction(
                                OrderActions.Actions.PICKUP_ADDRESS_EDIT
                            )
                        }
                    }

                    override fun onCancel() {
                        loading.postValue(false)
                    }
                }
            )
        )
    }

    private fun onSelectedCategoryChanged(it: CategoryData.CategoryItemData) {
        Logger.debug("selectedCategoryChanged ${it.category.name}")
        // Every selected category's media is kept in AppHolder (as the gett twin does), whether or not it is posted below.
        AppHolder.getInstance().setSelectedCategory(it.bookingState)
        // A selection that is neither featured nor pickup-required leaves selectedCategory at its
        // previous value.
        if (it.category.isFeatured || it.category.isPickupRequired) {
            selectedCategory.postValue(it.category)
        }
    }

    // Emits the selector state once while the home screen can show it, otherwise hides the selector.
    private fun combineCategoryStates(
        currentState: OrderStates,
        uiMode: OrderEnums.HomeScreenUiMode
    ): Observable<ViewState> {
        // Example: searching in a valid home screen mode subscribes to the data streams; any other
        // combination emits Hidden at once.
        val isValidState = uiMode.isHomeScreenValidMode() && currentState.isSearching()
        return if (isValidState) {
            // The filter holds results back until categories are Loaded and the selector is
            // enabled, and take(1) completes after the first state, so later category or selection
            // changes within the same order state are not posted.
            Observables.combineLatest(
                orderFlowDataState.getTransportationCategories(),
                orderFlowUserState.getSelectedCategory(),
                orderFlowInteractor.getCategoriesSelectorEnabled()
            )
                .filter { (categoriesResponse, _, isSelectorEnabled) ->
                    categoriesResponse is TransportState.Loaded && isSelectorEnabled
                }
                .map { (categoriesResponse, currentCategory) ->
                    Pair(categoriesResponse as TransportState.Loaded, currentCategory)
                }
                .map { (categoriesResponse, currentCategory) ->
                    val category = CategoryMatcher.findSelected(
                        categoriesResponse.transportCategoriesResponse.categories,
                        currentCategory
                    )
                    // Show needs both a matched selection and more than one category: 3 categories
                    // with a match show the selector, while 1 category or no match hides it.
                    if (category != null) {
                        if (categoriesResponse.transportCategoriesResponse.categoriesCount > 1) {
                            ViewState.Show(
                                category.id,
                                categoriesResponse.transportCategoriesResponse.categories,
                                currentState.isAtHomeScreen
                            )
                        } else {
                            ViewState.Hidden
                        }
                    } else {
                        ViewState.Hidden
                    }
                }
                .take(1)
        } else {
            Observable.just(
                ViewState.Hidden
            )
        }
    }

    private fun showView(viewState: ViewState) {
        Logger.debug("showView $viewState")
        // With postValue, if several states arrive before the main thread runs, observers see only
        // the latest one.
        showView.postValue(viewState)
    }

    private fun hasMultipleCategories(it: TransportState): Boolean {
        return when (it) {
            is TransportState.Loaded -> {
                // Exactly one category does not count as multiple, so the drawer then gets a peek
                // height of 0.
                it.transportCategoriesResponse.categoriesCount > 1
            }
            is TransportState.Error, is TransportState.Empty -> {
                false
            }
        }
    }

    private fun peekHeightFor(hasMultipleCategories: Boolean): Observable<Int> {
        return when (hasMultipleCategories) {
            // Returning the subject itself keeps following later height reports until the next
            // category result makes switchMap drop it.
            true -> peekHeightSubject
            false -> Observable.just(0)
        }
    }

    private fun applyPeekHeight(peekHeight: Int) {
        orderFlowSearchDrawerNavigator.setPeekHeight(peekHeight)
    }

    /**
     * Component order matters: the streams destructure it as (newCategory, currentCategory).
     */
    internal data class CategorySelectedWithCurrentParams(
        val newCategory: OrderStateData,
        val currentCategory: CategoryData
    )
}
