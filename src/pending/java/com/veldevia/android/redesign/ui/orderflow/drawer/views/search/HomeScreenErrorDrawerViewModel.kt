package com.veldevia.android.redesign.ui.orderflow.drawer.views.search

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import com.google.android.gms.common.api.Status
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.Analytics
import unnamed.CategoriesResponse
import unnamed.CategoryMedia
import unnamed.CategoryMediaItem
import unnamed.DrawerNavigator
import unnamed.DrawerSlideData
import unnamed.IoSchedulerProvider
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MainSchedulerProvider
import unnamed.ObservableUtils
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowDataState
import unnamed.OrderFlowInteractor
import unnamed.SearchDrawerNavigator
import unnamed.fu2
import io.reactivex.rxjava3.core.Observable

/**
 * Drawer view model for the home-screen error states. The public subjects take click input from
 * the view, and the SingleTriggerLiveData fields carry state back to it.
 */
class HomeScreenErrorDrawerViewModel(
    private val orderFlowDataState: OrderFlowDataState,
    private val searchDrawerNavigator: SearchDrawerNavigator,
    private val orderDataInteractor: OrderDataInteractor,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val locationRepository: LocationRepository
) : BaseDrawerViewModel() {

    val viewStateLiveData = SingleTriggerLiveData<ViewState>()
    val noLocationEvent = SingleTriggerLiveData<Any>()
    val resolutionStatusLiveData = SingleTriggerLiveData<ResolutionStatus>()
    val drawerSlideOffsetLiveData = SingleTriggerLiveData<Float?>()
    val categoryMediaLiveData = SingleTriggerLiveData<CategoryMediaItem?>()

    val isHomeScreenLiveData = SingleTriggerLiveData<Boolean>()
    val peekSizeLiveData = SingleTriggerLiveData<Int>()

    val enableLocationClicks = PublishSubject.create<Any>()
    private val enterDestinationClicks = PublishSubject.create<Any>()
    val enterPickupClicks = PublishSubject.create<Boolean>()
    val retryClicks = PublishSubject.create<Any>()

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")

        addDisposable(
            searchDrawerNavigator.getSearchSubState()
                .map {
                    isHomeScreenState(it)
                }
                .switchMap {
                    onHomeScreenChanged(it)
                }
                .distinctUntilChanged { oldValue, newValue ->
                    isSameViewState(oldValue, newValue)
                }
                .subscribe(::onViewState)
        )

        addDisposable(
            searchDrawerNavigator.observePeekSize()
                .map {
                    peekSizeOf(it)
                }
                .x()
                .subscribe(::onPeekSize)
        )

        // Pairs throttled enable-location clicks with location updates, so a resolution status
        // comes from the click together with a location update.
        val noGpsFlow = ObservableUtils.combineLatest(enableLocationClicks.throttleOnClick(), locationRepository.observeLocationUpdates())
            .map { toResolutionStatus(it) }

        addDisposable(
            noGpsFlow
                .subscribe(::onResolutionStatus)
        )

        addDisposable(
            enterDestinationClicks.throttleOnClick()
                .subscribe(::onEnterDestinationClicked)
        )

        addDisposable(
            enterPickupClicks.throttleOnClick()
                .doOnNext { trackEnterManually(it) }
                .subscribe(::onEnterPickupClicked)
        )

        addDisposable(
            retryClicks.throttleOnClick()
                .doOnNext { trackRetryClicked(it) }
                .subscribe(::onRetryClicked)
        )

        addDisposable(
            searchDrawerNavigator.observeIsHomeScreen()
                .subscribe(::onHomeScreenFlag)
        )

        addDisposable(
            orderFlowInteractor.getSlideData()
                .filter { isDrawerSlideOpen(it) }
                .map { slideOffset(it) }
                .observeOn(IoSchedulerProvider.get())
                .V(MainSchedulerProvider.get())
                .subscribe(::onSlideOffset)
        )

        addDisposable(
            orderFlowInteractor.getCategoryMedia()
                .subscribe(::onCategoryMedia)
        )

    }

    /**
     * Off the home screen this yields a single Idle. On it, the state follows every emission of
     * the home-screen UI mode.
     */
    private fun onHomeScreenChanged(isHomeScreen: Boolean): fu2<ViewState> =
        if (isHomeScreen) {
            orderFlowInteractor.getHomeScreenUiMode().switchMap { homeScreenUiMode ->
                resolveHomeScreenState(homeScreenUiMode)
            }
        } else {
            Observable.just(ViewState.Idle)
        }

    // Repeated permission-denied or idle states are not emitted again
    private fun isSameViewState(oldValue: ViewState?, newValue: ViewState?) =
        (oldValue is ViewState.PermissionDenied && newValue is ViewState.PermissionDenied)
            || ((oldValue is ViewState.Idle && newValue is ViewState.Idle))

    /**
     * Only the categories-error mode depends on further data. Every mode not listed maps to Idle.
     */
    private fun resolveHomeScreenState(homeScreenUiMode: OrderEnums.HomeScreenUiMode): fu2<ViewState> =
        when (homeScreenUiMode) {
            OrderEnums.HomeScreenUiMode.HOME_SCREEN_CATEGORIES_ERROR ->
                orderFlowDataState.getTransportationCategories().map { mapCategoriesResponse(it) }
            OrderEnums.HomeScreenUiMode.HOME_SCREEN_PICKUP_INVALID -> Observable.just(ViewState.PickupInvalid)
            // Tracked every time this mode is resolved, so it can fire again even when
            // isSameViewState treats the resulting PermissionDenied as a repeat.
            OrderEnums.HomeScreenUiMode.HOME_SCREEN_PERMISSION_DENIED -> {
                Analytics.getInstance().trackPermissionDeniedShown()
                Observable.just(ViewState.PermissionDenied)
            }
            else -> Observable.just(ViewState.Idle)
        }

    /**
     * Kept nullable because the params may carry no peek size, and the null is posted to the view
     * unchanged.
     */
    private fun peekSizeOf(peekSizeParams: DrawerNavigator.PeekSizeParams): Int? {
        return peekSizeParams.peekSize
    }

    private fun onPeekSize(peekSize: Int?) {
        peekSizeLiveData.postValue(peekSize)
    }

    /**
     * Assumes the second element of the pair is a LocationUpdate, and a different type throws
     * ClassCastException. Only that half is read, and isSystem always starts out false here.
     */
    private fun toResolutionStatus(pair: Pair<*, *>) =
        ResolutionStatus((pair.second as LocationRepository.LocationUpdate).status, false)

    private fun onResolutionStatus(each: ResolutionStatus) {
        // A null status means there is nothing to resolve, so the view gets a bare no-location
        // event instead of a resolution status.
        if (each.status != null) {
            resolutionStatusLiveData.postValue(each)
        } else {
            noLocationEvent.postValue(Any())
        }
    }

    private fun onRetryClicked(each: Any) {
        orderDataInteractor.retryLoadData()
    }

    /**
     * Any non-Success response, such as a failure, counts as Idle. A Success becomes
     * CategoriesLoaded or CategoriesEmpty depending on isLoaded.
     */
    private fun mapCategoriesResponse(categoriesResponse: CategoriesResponse): ViewState {
        return if (categoriesResponse !is CategoriesResponse.Success) {
             ViewState.Idle
        } else {
            if (categoriesResponse.isLoaded) {
                ViewState.CategoriesLoaded
            } else {
                ViewState.CategoriesEmpty
            }
        }
    }

    private fun onViewState(viewState: ViewState) {
        viewStateLiveData.postValue(viewState)
    }

    private fun onHomeScreenFlag(isHomeScreen: Boolean) {
        isHomeScreenLiveData.postValue(isHomeScreen)
    }

    private fun isDrawerSlideOpen(drawerSlideData: DrawerSlideData): Boolean = drawerSlideData.isOpen

    private fun slideOffset(drawerSlideData: DrawerSlideData): Float? = drawerSlideData.offset

    private fun onSlideOffset(offset: Float?) {
        drawerSlideOffsetLiveData.setValue(offset)
    }

    private fun onCategoryMedia(categoryMedia: CategoryMedia) {
        categoryMediaLiveData.postValue(categoryMedia.mediaItem)
    }

    private fun trackEnterManually(it: Boolean) {
        // Only a true flag is tracked, but onEnterPickupClicked opens the pickup editor for either
        // value.
        if (it) {
            Analytics.getInstance().trackEnterManuallyClicked("enter_manually")
        }
    }

    private fun onEnterPickupClicked(it: Boolean) {
        searchDrawerNavigator.performAction(OrderActions.Actions.PICKUP_ADDRESS_EDIT)
    }

    private fun trackRetryClicked(each: Any) {
        Analytics.getInstance().trackRetryClicked()
    }

    private fun onEnterDestinationClicked(it: Any) {
        searchDrawerNavigator.openDestinationDrawer()
    }

    private fun isHomeScreenState(it: OrderStates.SearchSubStates) = it.isHomeScreen

    sealed class ViewState {
        object Idle : ViewState()
        object PermissionDenied : ViewState()
        object PickupInvalid : ViewState()
        object CategoriesLoaded : ViewState()
        object CategoriesEmpty : ViewState()

    }

     /**
      * Equality and hash cover both status and isSystem, so two instances with equal Status values
      * but different isSystem flags are not equal.
      */
     class ResolutionStatus constructor(val status: Status?, var isSystem: Boolean){
         override fun equals(other: Any?): Boolean {
             if (this === other) return true
             if (other !is ResolutionStatus) return false

             if (status != other.status) return false
             if (isSystem != other.isSystem) return false

             return true
         }

         override fun hashCode(): Int {
             // Example: a null status with isSystem true hashes to 31 * 0 + 1 = 1.
             var result = status?.hashCode() ?: 0
             result = 31 * result + if (isSystem) 1 else 0
             return result
         }

         override fun toString(): String {
             return "ResolutionStatus(status=$status, isSystem=$isSystem)"
         }


     }
}
