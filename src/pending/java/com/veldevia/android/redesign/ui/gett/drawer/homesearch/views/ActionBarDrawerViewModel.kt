package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.R
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.extentions.throttleClicks
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.veldevia.android.redesign.ui.gett.state.GettNavigator
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.Analytics
import unnamed.DrawerSlideData
import unnamed.GettFlow
import unnamed.HomeSearchInteractor
import unnamed.Logger
import unnamed.eb
import unnamed.fz3
import unnamed.lz2
import unnamed.o03

class ActionBarDrawerViewModel constructor(gettFlow: GettFlow) : BaseDrawerViewModel() {
    private val homeSearchInteractor = gettFlow.interactors().homeSearchInteractor()
    private val drawerRepository = gettFlow.drawerRepository()
    private val gettNavigator = gettFlow.navigator()

    val actionBarParams = SingleTriggerLiveData<ActionBarParams>()
    val ctaBtnParams = SingleTriggerLiveData<CTABtnParams>()
    val drawerSlideData = SingleTriggerLiveData<DrawerSlideData>()
    val homeUiVisible = SingleTriggerLiveData<Boolean>()
    val actionBarEnabled = SingleTriggerLiveData<Boolean>()
    /**
     * The view pushes clicks into these subjects and the emitted value is ignored. A
     * PublishSubject does not replay, so clicks sent before onAttachedToDrawer subscribes are
     * lost.
     */
    val backClicks = PublishSubject.create<Any>()
    val actionButtonClicks = PublishSubject.create<Any>()

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")
        addDisposable(homeSearchInteractor.observeActionBarEnabled().u0({ enable ->
            actionBarEnabled.postValue(enable)
        }))
        addDisposable(drawerRepository.observeDrawerSlide().y0(fz3.b()).Z(eb.e()).u0({ drawerSlideData ->
            this@ActionBarDrawerViewModel.drawerSlideData.setValue(drawerSlideData)
        }))
        // The mode picks the visibility source. A categories error hides the home UI. An invalid
        // pickup or denied permission makes visibility follow the search sub-state. Every other
        // mode shows the home UI.
        addDisposable(drawerRepository.observeHomeScreenUiMode().A0({ mode ->
            when (mode) {
                OrderEnums.HomeScreenUiMode.HOME_SCREEN_CATEGORIES_ERROR -> lz2.T(false)
                OrderEnums.HomeScreenUiMode.HOME_SCREEN_PICKUP_INVALID,
                OrderEnums.HomeScreenUiMode.HOME_SCREEN_PERMISSION_DENIED -> {
                    homeSearchInteractor.observeSubState().U(SearchSubStateNotHomeMapper)
                }
                else -> lz2.T(true)
            }
        }).y().u0({ homeScreenUiVisible ->
            homeUiVisible.postValue(homeScreenUiVisible)
        }))
        // Action bar params are rebuilt whenever the home search or the drawer's home search state
        // changes. The title comes from the latter.
        addDisposable(o03.a(
                homeSearchInteractor.observeHomeSearch(),
                drawerRepository.observeHomeSearchState()
        ).U(ActionBarParamsMapper
        ).u0({ actionBarParams ->
            Logger.log("onActionBarParams $actionBarParams")
            this@ActionBarDrawerViewModel.actionBarParams.postValue(actionBarParams)
        }))

        addDisposable(backClicks.throttleClicks().u0({
            Logger.log("onBackClicked")
            // The analytics origin is reset before the back navigation is issued.
            Analytics.getInstance().setOrigin("")
            gettNavigator.navigate(GettNavigator.Destination.Back)
        }))
        addDisposable(actionButtonClicks.throttleClicks().u0({
            Logger.log("onActionBtnClicked")
            homeSearchInteractor.onActionButtonClicked()
        }))
        // The CTA button is rebuilt from the interactor state plus the current done text. It pairs
        // them with a fixed accessibility hint string resource.
        addDisposable(o03.a(
                homeSearchInteractor.observeState(),
                drawerRepository.observeHomeSearchState()
        ).u0({ (state, userData) ->
            ctaBtnParams.postValue(
                    CTABtnParams(
                            state,
                            userData.texts().doneText(),
                            R.string.redesign_accessibility_search_done_hint
                    )
            )
        }))
    }

    /**
     * accessibilityResource holds a string resource id, not text.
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
