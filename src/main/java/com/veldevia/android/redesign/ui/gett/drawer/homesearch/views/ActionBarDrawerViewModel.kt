/*
 * Exposes home-search drawer state to the view as live values and turns back and action-button
 * clicks into flow actions. When the view model is attached to the drawer, it subscribes to the
 * flow's home screen state, the home search interactor and the drawer repository. It maps their
 * emissions into action bar, call-to-action button, slide, visibility and enabled values. Each
 * subscription is passed to addDisposable, and the click subjects only act once onAttachedToDrawer
 * has subscribed to them.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.kotlin.Observables
import com.veldevia.android.R
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.extentions.throttleOnClick as throttleClicks
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import unnamed.DrawerRepository
import unnamed.interactors
import unnamed.homeScreenState
import com.veldevia.android.redesign.ui.gett.state.GettNavigator
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.Analytics
import unnamed.DrawerSlideData
import unnamed.GettFlow
import unnamed.HomeSearchInteractor
import unnamed.Logger
import io.reactivex.rxjava3.core.Observable

class ActionBarDrawerViewModel constructor(private val gettFlow: GettFlow) : BaseDrawerViewModel() {
    /**
     * Taken once at construction from the flow, so every subscription below shares the same
     * interactor.
     */
    private val homeSearchInteractor = gettFlow.interactors().homeSearchInteractor()
    private val drawerRepository = DrawerRepository(gettFlow)

    val actionBarParams = SingleTriggerLiveData<ActionBarParams>()
    val ctaBtnParams = SingleTriggerLiveData<CTABtnParams>()
    val drawerSlideData = SingleTriggerLiveData<DrawerSlideData>()
    val homeUiVisible = SingleTriggerLiveData<Boolean>()
    val actionBarEnabled = SingleTriggerLiveData<Boolean>()
    /**
     * The view pushes clicks into these subjects; because they are PublishSubjects, clicks sent
     * before onAttachedToDrawer subscribes are lost.
     */
    val backClicks = PublishSubject.create<Any>()
    val actionButtonClicks = PublishSubject.create<Any>()

    /**
     * Calls the base implementation first, then wires every stream, handing each subscription to
     * addDisposable.
     */
    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")
        addDisposable(homeSearchInteractor.observeActionBarEnabled().subscribe({ enable ->
            actionBarEnabled.postValue(enable)
        }))
        // Slide data is delivered with setValue rather than postValue, so the observeOn hop to the
        // main thread is what keeps that call on the UI thread.
        addDisposable(gettFlow.homeScreenState().drawerSlideUpdates().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ drawerSlideData ->
            this@ActionBarDrawerViewModel.drawerSlideData.setValue(drawerSlideData)
        }))
        // switchMap drops the previous inner stream on each mode change, so substate tracking runs
        // only while the mode is pickup-invalid or permission-denied. distinctUntilChanged then
        // posts only real changes: two modes in a row that both fall into the else branch give
        // true twice, and only the first true is posted.
        addDisposable(gettFlow.homeScreenState().homeScreenUiMode().switchMap({ mode ->
            when (mode) {
                OrderEnums.HomeScreenUiMode.HOME_SCREEN_CATEGORIES_ERROR -> Observable.just(false)
                // In these two modes visibility follows the search substate, so the home UI is
                // shown whenever the substate is not the home screen.
                OrderEnums.HomeScreenUiMode.HOME_SCREEN_PICKUP_INVALID,
                OrderEnums.HomeScreenUiMode.HOME_SCREEN_PERMISSION_DENIED -> {
                    homeSearchInteractor.subStates().map(SearchSubStateNotHomeMapper)
                }
                else -> Observable.just(true)
            }
        }).distinctUntilChanged().subscribe({ homeScreenUiVisible ->
            homeUiVisible.postValue(homeScreenUiVisible)
        }))
        // combineLatest waits until both the search state and the repository state have emitted
        // once, then rebuilds the action bar params whenever either one changes.
        addDisposable(Observables.combineLatest(
                gettFlow.orderParams.searchDrawer.getSearchState(),
                drawerRepository.observeHomeSearchState()
        ).map(ActionBarParamsMapper
        ).subscribe({ actionBarParams ->
            Logger.log("onActionBarParams $actionBarParams")
            this@ActionBarDrawerViewModel.actionBarParams.postValue(actionBarParams)
        }))

        addDisposable(backClicks.throttleClicks().subscribe({
            Logger.log("onBackClicked")
            Analytics.getInstance().setOrigin("")
            // Back navigation is handed to the flow as an action instead of being handled here.
            gettFlow.doAction(OrderActions.Actions.BACK_CLICKED)
        }))
        addDisposable(actionButtonClicks.throttleClicks().subscribe({
            Logger.log("onActionBtnClicked")
            homeSearchInteractor.onActionButtonClicked()
        }))
        // Rebuilds the button params from the latest interactor state and the server-provided done
        // label, paired with a fixed accessibility hint resource.
        addDisposable(Observables.combineLatest(
                homeSearchInteractor.states(),
                drawerRepository.observeHomeSearchState()
        ).subscribe({ (state, userData) ->
            ctaBtnParams.postValue(
                    CTABtnParams(
                            state,
                            userData.media.serverStrings.doneButton,
                            R.string.redesign_accessibility_search_done_hint
                    )
            )
        }))
    }

    /**
     * Holds the interactor state that the button is drawn from, the label text and a string
     * resource id for the accessibility hint.
     */
    data class CTABtnParams constructor(
            val state: HomeSearchInteractor.State,
            val doneText: String,
            val accessibilityResource: Int
    )

    data class ActionBarParams constructor(
            val title: String,
            val isEnabled: Boolean,
            val shouldListenToTouches: Boolean
    )
}
