/*
 * Feeds a search drawer's action bar. When attached, it subscribes to navigator and interactor
 * streams and turns them into values for SingleTriggerLiveData fields, which the view reads
 * through getters: home state, slide data, visibility, title params and CTA button params. Taps
 * come in from the view through two PublishSubjects, are throttled, and go on as a BACK_CLICKED
 * action or an action-button call. Each subscription is registered with addDisposable.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.R
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.Analytics
import unnamed.DrawerSlideData as CloseEvent
import unnamed.Logger
import unnamed.ObservableUtils
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.SearchDrawerNavigator
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

@StabilityInferred(parameters = 0)
class ActionBarDrawerViewModel(
    private val orderFlowNavigator: OrderFlowNavigator,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val orderFlowSearchDrawerNavigator: SearchDrawerNavigator
) : BaseDrawerViewModel() {
    private val actionBarParamsLiveData = SingleTriggerLiveData<ActionBarParams>()

    private val ctaParamsLiveData = SingleTriggerLiveData<CTABtnParams>()

    private val closeEventLiveData = SingleTriggerLiveData<CloseEvent>()

    private val visibilityLiveData = SingleTriggerLiveData<Boolean>()

    private val homeStateLiveData = SingleTriggerLiveData<Boolean>()
    private val backClickSubject: PublishSubject<Any> = PublishSubject.create()

    private val ctaClickSubject = PublishSubject.create<Any>()

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.debug("onAttachedToDrawer")

        addDisposable(
            orderFlowSearchDrawerNavigator.observeIsHomeScreen().subscribe { homeStateLiveData.postValue(it) }
        )

        // setValue is used here instead of postValue, so the emission is moved to the main thread
        // first. The subscription work upstream runs on the io scheduler.
        addDisposable(
            orderFlowInteractor.getSearchDrawerSlideData().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe { closeEventLiveData.setValue(it) }
        )

        // A categories error hides the bar. Invalid pickup or denied permission shows it only
        // while the search sub-state is not the home screen, and every other mode shows it.
        // distinctUntilChanged stops the same visibility from being posted twice.
        addDisposable(
            orderFlowInteractor.getHomeScreenUiMode()
                .switchMap { homeScreenUiMode ->
                    when (homeScreenUiMode) {
                        OrderEnums.HomeScreenUiMode.HOME_SCREEN_CATEGORIES_ERROR -> Observable.just(false)
                        else -> {
                            if (homeScreenUiMode === OrderEnums.HomeScreenUiMode.HOME_SCREEN_PICKUP_INVALID
                                || homeScreenUiMode === OrderEnums.HomeScreenUiMode.HOME_SCREEN_PERMISSION_DENIED
                            ) {
                                // switchMap drops this inner stream as soon as the home-screen
                                // mode changes.
                                orderFlowSearchDrawerNavigator.getSearchSubState()
                                    .map { searchSubState -> !searchSubState.isHomeScreen() }
                            } else Observable.just(true)
                        }
                    }
                }
                .distinctUntilChanged()
                .subscribe { visibilityLiveData.postValue(it) }
        )

        addDisposable(
            ObservableUtils.combineLatestPair(
                orderFlowSearchDrawerNavigator.getSearchState(),
                orderFlowInteractor.getCategoryMedia()
            ).map { (searchState, categoryMedia) ->
                val title = categoryMedia.serverStrings.title
                // The bar is enabled only on the search screen sub-state.
                val isEnabled = searchState.getSubState() === OrderStates.SearchSubStates.SEARCH_SCREEN
                // A missing previous state counts as not pickup. For example, prevState null gives
                // shouldListenToTouches true, and prevState in pickup gives false.
                val isPickupStage = searchState.prevState?.isPickup ?: false
                ActionBarParams(title, isEnabled, !isPickupStage)
            }.subscribe { actionBarParams ->
                Logger.debug("onActionBarParams $actionBarParams")
                actionBarParamsLiveData.postValue(actionBarParams)
            }
        )

        // The empty string is the value passed to the back-click analytics call.
        addDisposable(backClickSubject.throttleOnClick().subscribe {
            Logger.debug("onBackClicked")
            Analytics.getInstance().trackBackClick("")
            orderFlowNavigator.performAction(OrderActions.Actions.BACK_CLICKED)
        })

        addDisposable(ctaClickSubject.throttleOnClick().subscribe {
            Logger.debug("onActionBtnClicked")
            orderFlowSearchDrawerNavigator.onActionButtonClicked()
        })

        // A null done-button string from the server becomes an empty string. The accessibility
        // hint always comes from the same string resource.
        addDisposable(
            ObservableUtils.combineLatestPair(
                orderFlowSearchDrawerNavigator.observeCtaState(),
                orderFlowInteractor.getCategoryMedia()
            ).subscribe { pair ->
                val state = pair.first
                val categoryMedia = pair.second
                ctaParamsLiveData.postValue(
                    CTABtnParams(
                        state,
                        categoryMedia.serverStrings.doneButton ?: "",
                        R.string.redesign_accessibility_search_done_hint
                    )
                )
            }
        )
    }

    fun getHomeState(): SingleTriggerLiveData<Boolean> {
        return homeStateLiveData
    }

    fun getActionBarParams(): SingleTriggerLiveData<ActionBarParams> {
        return actionBarParamsLiveData
    }

    /**
     * The view pushes taps here. The subjects do not replay, so taps sent before
     * onAttachedToDrawer subscribes are lost.
     */
    fun getBackClicks(): PublishSubject<Any> = backClickSubject

    fun getCtaClicks(): PublishSubject<Any> = ctaClickSubject

    fun getCloseEvents(): SingleTriggerLiveData<CloseEvent> {
        return closeEventLiveData
    }

    fun getCtaParams(): SingleTriggerLiveData<CTABtnParams> {
        return ctaParamsLiveData
    }

    fun getVisibility(): SingleTriggerLiveData<Boolean> {
        return visibilityLiveData
    }

    /**
     * shouldListenToTouches is false when the previous search state was the pickup stage.
     */
    data class ActionBarParams(
        val title: String,
        val isEnabled: Boolean,
        val shouldListenToTouches: Boolean
    )

    data class CTABtnParams(
        val state: SearchDrawerNavigator.CtaState,
        val doneText: String,
        val accessibilityResource: Int
    )
}
