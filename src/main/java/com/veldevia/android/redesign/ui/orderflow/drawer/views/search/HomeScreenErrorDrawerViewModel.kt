/*
 * Drives the search drawer's home-screen error panel: it merges the drawer's sub-state, the
 * home-screen UI mode and the transport categories into one ScreenState, and turns button clicks
 * into navigation, analytics and location prompts. Upstream Rx streams from the navigator, the
 * interactors and the location repository are subscribed in onAttachedToDrawer, and their results
 * are posted into LiveData fields that the view reads through the accessor methods. Clicks enter
 * through PublishSubjects and are throttled before they call the navigator or interactor or post a
 * permission or location-settings event. None of the LiveData fields receives a value until
 * onAttachedToDrawer has subscribed its chains.
 */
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
import unnamed.CategoryMedia
import unnamed.ErrorTexts
import unnamed.DrawerNavigator
import unnamed.DrawerSlideData
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MainSchedulerProvider
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowDataState
import unnamed.OrderFlowInteractor
import unnamed.SearchDrawerNavigator
import unnamed.TransportState
import androidx.lifecycle.LiveData
import com.veldevia.android.redesign.ui.base.DrawerEvents
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.location.LocationRequest as GmsLocationRequest
import io.reactivex.rxjava3.core.Observable

class HomeScreenErrorDrawerViewModel(
    private val orderFlowDataState: OrderFlowDataState,
    private val searchDrawerNavigator: SearchDrawerNavigator,
    private val orderDataInteractor: OrderDataInteractor,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val locationRepository: LocationRepository
) : BaseDrawerViewModel() {

    /**
     * Every LiveData below is written only from the subscriptions made in onAttachedToDrawer; the
     * view reads them through the LiveData-typed accessors, which hide the post methods.
     */
    val viewStateLiveData = SingleTriggerLiveData<ScreenState>()
    val noLocationEvent = SingleTriggerLiveData<Any>()
    val resolutionStatusLiveData = SingleTriggerLiveData<ResolutionStatus>()
    val drawerSlideOffsetLiveData = SingleTriggerLiveData<Float?>()
    val categoryMediaLiveData = SingleTriggerLiveData<ErrorTexts?>()
    val locationRequestLiveData = SingleTriggerLiveData<LocationRequest>()

    val isHomeScreenLiveData = SingleTriggerLiveData<Boolean>()
    val peekSizeLiveData = SingleTriggerLiveData<Int>()

    /**
     * The view pushes clicks into these subjects, and each one is consumed through throttleOnClick
     * in onAttachedToDrawer.
     */
    val enableLocationClicks = PublishSubject.create<Any>()
    private val enterDestinationClicks = PublishSubject.create<Any>()
    val enterPickupClicks = PublishSubject.create<Boolean>()
    val retryClicks = PublishSubject.create<Any>()

    fun uiMode(): LiveData<ScreenState> = viewStateLiveData
    fun locationPermissionRequest(): LiveData<Any> = noLocationEvent
    fun locationRequest(): LiveData<LocationRequest> = locationRequestLiveData
    // On the home screen the search drawer rests on its peek (the gett twin posts isHomeScreen as drawerOnPeek).
    fun drawerOnPeek(): LiveData<Boolean> = isHomeScreenLiveData
    fun drawerPeekSize(): LiveData<Int> = peekSizeLiveData
    fun viewAnimating(): LiveData<Float?> = drawerSlideOffsetLiveData
    fun texts(): LiveData<ErrorTexts?> = categoryMediaLiveData
    fun enableLocationClicked(): PublishSubject<Any> = enableLocationClicks
    /**
     * Hands out the pickup subject, so anything pushed here is tracked as enter-manually when true
     * and always ends in PICKUP_ADDRESS_EDIT.
     */
    fun enterDestinationClicked(): PublishSubject<Boolean> = enterPickupClicks
    fun retryClicked(): PublishSubject<Any> = retryClicks

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")

        // The sub-state is reduced to its home-screen flag, and switchMap drops the previous inner
        // stream on each new flag. So after the user leaves the home screen, UI modes from the old
        // getHomeScreenUiMode subscription no longer reach the view.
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

        // distinctUntilChanged stops an unchanged peek size from being posted twice, and a null
        // size is also posted only once in a row.
        addDisposable(
            searchDrawerNavigator.observePeekSize()
                .map {
                    peekSizeOf(it)
                }
                .distinctUntilChanged()
                .subscribe(::onPeekSize)
        )

        // Pairs each throttled enable-location click with the next location update, so a resolution status
        // comes from the click together with a location update.
        val noGpsFlow = enableLocationClicks.throttleOnClick()
            .switchMap { click -> locationRepository.permissionStatus.take(1).map { Pair(click, it) } }
            .map { toResolutionStatus(it) }

        addDisposable(
            noGpsFlow
                .subscribe(::onResolutionStatus)
        )

        // This chain never fires from the view, because nothing outside the class can push into
        // the private enterDestinationClicks subject.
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

        // Closed-drawer emissions are filtered out, so the view keeps the last offset seen while
        // the drawer was open.
        addDisposable(
            orderFlowInteractor.getSearchDrawerSlideData()
                .filter { isDrawerSlideOpen(it) }
                .map { slideOffset(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(MainSchedulerProvider.get())
                .subscribe(::onSlideOffset)
        )

        // Each category-media emission replaces the texts the view shows.
        addDisposable(
            orderFlowInteractor.getCategoryMedia()
                .subscribe(::onCategoryMedia)
        )

    }

    /**
     * Off the home screen the panel is always DefaultState, whatever the UI mode is.
     */
    private fun onHomeScreenChanged(isHomeScreen: Boolean): Observable<ScreenState> =
        if (isHomeScreen) {
            orderFlowInteractor.getHomeScreenUiMode().switchMap { homeScreenUiMode ->
                resolveHomeScreenState(homeScreenUiMode)
            }
        } else {
            Observable.just(ScreenState.DefaultState)
        }

    // Repeated permission-denied or idle states are not emitted again
    private fun isSameViewState(oldValue: ScreenState?, newValue: ScreenState?) =
        (oldValue is ScreenState.PermissionDeniedState && newValue is ScreenState.PermissionDeniedState)
            || ((oldValue is ScreenState.DefaultState && newValue is ScreenState.DefaultState))

    /**
     * For example, HOME_SCREEN_CATEGORIES_ERROR with an internal Error response gives
     * CategoriesVisibleState, while a non-error response gives DefaultState.
     */
    private fun resolveHomeScreenState(homeScreenUiMode: OrderEnums.HomeScreenUiMode): Observable<ScreenState> =
        when (homeScreenUiMode) {
            OrderEnums.HomeScreenUiMode.HOME_SCREEN_CATEGORIES_ERROR ->
                orderFlowDataState.getTransportationCategories().map { mapCategoriesResponse(it) }
            OrderEnums.HomeScreenUiMode.HOME_SCREEN_PICKUP_INVALID -> Observable.just(ScreenState.PickupInvalidState)
            OrderEnums.HomeScreenUiMode.HOME_SCREEN_PERMISSION_DENIED -> {
                // This runs every time the mode stream emits PERMISSION_DENIED, even when
                // isSameViewState later suppresses the repeated state. So the analytics call can
                // count more times than the view changes.
                Analytics.getInstance().trackPermissionDeniedShown()
                Observable.just(ScreenState.PermissionDeniedState)
            }
            else -> Observable.just(ScreenState.DefaultState)
        }

    private fun peekSizeOf(peekSizeParams: DrawerEvents.PeekSizeParams): Int? {
        return peekSizeParams.peekSize
    }

    /**
     * postValue hands the value to the main thread, so this can be called from whatever thread the
     * navigator emits on.
     */
    private fun onPeekSize(peekSize: Int?) {
        peekSizeLiveData.postValue(peekSize)
    }

    /**
     * Only the repository item is used and the click is discarded; isSystem always starts as false
     * here.
     */
    private fun toResolutionStatus(pair: Pair<*, *>) =
        ResolutionStatus((pair.second as LocationRepository.UiStateItem).getResolutionStatus(), false)

    /**
     * A non-null Status first posts the status and then a fresh settings request for the view to
     * run. With no Status, the view is asked for location permission instead.
     */
    private fun onResolutionStatus(each: ResolutionStatus) {
        if (each.status != null) {
            resolutionStatusLiveData.postValue(each)
            locationRequestLiveData.postValue(locationSettingsRequest())
        } else {
            noLocationEvent.postValue(Any())
        }
    }

    private fun onRetryClicked(each: Any) {
        orderFlowInteractor.gettFlow.orderStateInteractor.triggerCategoriesApi()
    }

    /**
     * Only an Error response can hide or show categories, and its isInternal flag picks which of
     * the two.
     */
    private fun mapCategoriesResponse(categoriesResponse: TransportState): ScreenState {
        return if (categoriesResponse !is TransportState.Error) {
             ScreenState.DefaultState
        } else {
            if (categoriesResponse.isInternal) {
                ScreenState.CategoriesVisibleState
            } else {
                ScreenState.CategoriesHiddenState
            }
        }
    }

    private fun onViewState(viewState: ScreenState) {
        viewStateLiveData.postValue(viewState)
    }

    private fun onHomeScreenFlag(isHomeScreen: Boolean) {
        isHomeScreenLiveData.postValue(isHomeScreen)
    }

    private fun isDrawerSlideOpen(drawerSlideData: DrawerSlideData): Boolean = drawerSlideData.isOpen

    private fun slideOffset(drawerSlideData: DrawerSlideData): Float? = drawerSlideData.slideOffset

    /**
     * setValue must run on the main thread, which this chain satisfies only through the observeOn
     * scheduler above. Every other handler in this class uses postValue instead.
     */
    private fun onSlideOffset(offset: Float?) {
        drawerSlideOffsetLiveData.setValue(offset)
    }

    private fun onCategoryMedia(categoryMedia: CategoryMedia) {
        // The title, subtitle and call-to-action of the no-GPS media map positionally onto
        // ErrorTexts.
        categoryMediaLiveData.postValue(categoryMedia.noGpsData.media.let { ErrorTexts(it.noGpsTitle, it.noGpsSubtitle, it.noGpsCta) })
    }

    private fun trackEnterManually(it: Boolean) {
        // Only a true click is tracked as enter_manually, but onEnterPickupClicked still runs for
        // false clicks.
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
        searchDrawerNavigator.openDrawer()
    }

    /**
     * Reads the flag that decides, through switchMap, whether the home-screen UI mode is consulted
     * at all.
     */
    private fun isHomeScreenState(it: OrderStates.SearchSubStates) = it.isHomeScreen

    /**
     * The device's location-settings check the view hands to BaseActivity.checkLocationSettings:
     * high accuracy, every 10 s, the system dialog always shown; the result reaches the repository.
     */
    private fun locationSettingsRequest() = LocationRequest(
        LocationSettingsRequest.Builder()
            .addLocationRequest(GmsLocationRequest.Builder(10_000L).setPriority(GmsLocationRequest.PRIORITY_HIGH_ACCURACY).build())
            .setAlwaysShow(true)
            .build()
    ) { task -> locationRepository.onLocationSettingsResult(task.isSuccessful) }

    /**
     * Pairs the settings request with the callback that reports the check's outcome to the
     * repository. It shares its name with the Play Services class, which is why that class is
     * imported as GmsLocationRequest.
     */
    class LocationRequest(
        private val settings: LocationSettingsRequest,
        private val listener: OnCompleteListener<LocationSettingsResponse>
    ) {
        fun settings(): LocationSettingsRequest = settings
        fun listener(): OnCompleteListener<LocationSettingsResponse> = listener
    }

    /**
     * Five singleton states; DefaultState covers both the non-home screen and every home-screen
     * mode without an error panel.
     */
    sealed class ScreenState {
        object DefaultState : ScreenState()
        object PermissionDeniedState : ScreenState()
        object PickupInvalidState : ScreenState()
        object CategoriesVisibleState : ScreenState()
        object CategoriesHiddenState : ScreenState()

    }

     /**
      * Value type posted to resolutionStatusLiveData; equality and hashing use both status and
      * isSystem.
      */
     class ResolutionStatus constructor(val status: Status?, var isSystem: Boolean){
         /**
          * Two instances with equal Status and the same isSystem are equal, even when they are
          * distinct objects.
          */
         override fun equals(other: Any?): Boolean {
             if (this === other) return true
             if (other !is ResolutionStatus) return false

             if (status != other.status) return false
             if (isSystem != other.isSystem) return false

             return true
         }

         /**
          * Example: a null status with isSystem true hashes to 31 * 0 + 1 = 1. Because isSystem is
          * a var, changing it after the object is stored in a hash-based collection changes its
          * hash.
          */
         override fun hashCode(): Int {
             var result = status?.hashCode() ?: 0
             result = 31 * result + if (isSystem) 1 else 0
             return result
         }

         override fun toString(): String {
             return "ResolutionStatus(status=$status, isSystem=$isSystem)"
         }


     }
}
