/*
 * Turns the order flow's state stream into show and hide commands for the search-on-map drawer,
 * and relays drawer events to the search-on-map navigator. Each order state is mapped to a private
 * Show or Hide value on a BehaviorSubject. Two subscriptions split that subject by type: one posts
 * the show params and sub-state, and the other deactivates the drawer and posts the exit flag.
 * Slide offsets, UI modes and throttled height changes pass through further subscriptions, all
 * created in onCreate. UI modes published before onCreate are lost; only the latest earlier slide
 * value is replayed.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer

import androidx.lifecycle.MutableLiveData
import com.veldevia.android.redesign.ui.base.DrawerEvents
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums
import com.veldevia.android.redesign.ui.orderflow.enums.OrderFactory
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.DrawerNavigator
import unnamed.DrawerShowParams as DrawerShowModal
import com.veldevia.android.redesign.ui.base.DrawerController
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.Logger
import unnamed.OrderFlowNavigator
import unnamed.SearchOnMapDrawerNavigator
import io.reactivex.rxjava3.subjects.BehaviorSubject

class DrawerSearchOnMapViewModel constructor(
    private val orderFlowNavigator: OrderFlowNavigator,
    private val orderFlowSearchOnMapDrawerNavigator: SearchOnMapDrawerNavigator,
) : BaseCustomViewModel() {

    private sealed class SearchOnMapStateData {
        data class Show(
            val newState: OrderStates.SearchOnMapState,
            val drawerShowModal: DrawerShowModal,
        ) : SearchOnMapStateData()

        data class Hide(val exitAnimation: Boolean) : SearchOnMapStateData()
    }

    /**
     * Starts as Hide(false), so the Hide subscription in onCreate fires at once: the navigator is
     * told the drawer is inactive and hideEvent gets false before any order state arrives.
     */
    private val stateSubject: BehaviorSubject<SearchOnMapStateData> = BehaviorSubject.createDefault(
        SearchOnMapStateData.Hide(false)
    )

    val slideValueSubject: BehaviorSubject<Float> = BehaviorSubject.create()

    val uiModeSubject: PublishSubject<DrawerEnums.DrawerUiModes> = PublishSubject.create()

    val drawerViews = MutableLiveData<List<DrawerEnums.DrawerViews>?>()

    /**
     * postValue delivers later on the main thread; if several values are posted before then,
     * observers get only the last one.
     */
    val showDrawerModal = SingleTriggerLiveData<DrawerShowModal?>()

    val hideEvent = SingleTriggerLiveData<Boolean?>()

    val heightChange = SingleTriggerLiveData<DrawerEvents.HeightChangeParams?>()

    val drawerDraggable = MutableLiveData<Boolean>()

    override fun onCreate() {
        super.onCreate()
        Logger.d("onCreate")
        // Filtering and then casting splits the single state stream into a typed Show branch, and
        // the cast cannot fail after the filter.
        addDisposable(stateSubject.filter { it is SearchOnMapStateData.Show }.map {
            it as SearchOnMapStateData.Show
        }.subscribe {
            Logger.d("onSearchOnMapState")
            // The show params are posted first, even when the name lookup below finds no matching
            // GettStates sub-state and nothing reaches the navigator.
            showDrawerModal.postValue(it.drawerShowModal)
            // The navigator keeps the gett state; its readers take only the choose-on-map sub-states, which share
            // their names with this flow's (PICKUP has none there and is not sent).
            GettStates.SearchOnMapSubStates.entries.firstOrNull { s -> s.name == it.newState.searchOnMapSubStates.name }
                ?.let { s -> orderFlowSearchOnMapDrawerNavigator.onSearchOnMapState(GettStates.SearchOnMapState(s)) }
        })

        addDisposable(stateSubject.filter { it is SearchOnMapStateData.Hide }.map {
            it as SearchOnMapStateData.Hide
        }.subscribe {
            Logger.d("onExit ${it.exitAnimation}")
            orderFlowSearchOnMapDrawerNavigator.setDrawerActive(false)
            hideEvent.postValue(it.exitAnimation)
        })

        addDisposable(orderFlowNavigator.getOrderStates().subscribe {
            stateSubject.onNext(it.toSearchOnMapState())
        })

        addDisposable(slideValueSubject.subscribe {
            orderFlowSearchOnMapDrawerNavigator.onDrawerOffset(it)
        })

        // throttleFirst passes the first params of each 300 ms window and drops the rest; for
        // example, emissions at 0, 100 and 350 ms deliver only 0 and 350.
        addDisposable(orderFlowSearchOnMapDrawerNavigator.getHeightAnimationParams().throttleFirst(300L, TimeUnit.MILLISECONDS)
            .subscribe {
                Logger.d("changeHeightAnimationDrawer")
                heightChange.postValue(it)
            })

        addDisposable(uiModeSubject.subscribe {
            Logger.d("drawerUiMode $it")
            orderFlowSearchOnMapDrawerNavigator.onDrawerUiMode(it)
        })
    }

    fun initDrawer() {
        Logger.d("initDrawer")
        drawerViews.postValue(OrderFactory.getDrawerViewsForState(OrderStates.States.SEARCH_ON_MAP))
        drawerDraggable.postValue(false)
    }

    /**
     * Each order state becomes exactly one Show or Hide, so the drawer always follows the latest
     * order state.
     */
    private fun OrderStates.toSearchOnMapState() = when (state) {
        OrderStates.States.SEARCH -> {
            Logger.d("onNewState - SEARCH exit")
            // Leaving for SEARCH animates out only when the parent state was SEARCH_ON_MAP.
            val exitAnimation = isBackToPeek(parentState)
            SearchOnMapStateData.Hide(exitAnimation)
        }

        OrderStates.States.SEARCH_ON_MAP -> {
            Logger.d("onNewState SEARCH_ON_MAP enter subState : $parentState")
            // Without a sub-state there is nothing to show, so SEARCH_ON_MAP then hides the drawer
            // without animation.
            searchOnMapSubState?.let {
                // The drawer is shown in peek mode, with an entry animation and automatic height
                // changes allowed, using the views for the current sub-state.
                SearchOnMapStateData.Show(
                    OrderStates.SearchOnMapState(
                        it,
                        parentState,
                        triggerAction
                    ), DrawerShowModal(
                        OrderFactory.getDrawerViewsForSubState(this),
                        isPeek = true,
                        isEntryAnimation = true,
                        isAllowHeightAutoChange = true
                    )
                )
            } ?: SearchOnMapStateData.Hide(false)
        }

        OrderStates.States.CONFIRMATION -> {
            Logger.d("onNewState - CONFIRMATION exit")
            val exitAnimation = isBackToPeek(parentState)
            SearchOnMapStateData.Hide(exitAnimation)
        }
    }

    /**
     * A null previous state gives false. For example, SEARCH with parent SEARCH_ON_MAP yields
     * Hide(true), while SEARCH with any other parent or none yields Hide(false).
     */
    private fun isBackToPeek(prevState: OrderStates?): Boolean {
        val res = prevState?.state == OrderStates.States.SEARCH_ON_MAP
        if (res) {
            Logger.d("onPrevState SEARCH - back to peek")
        }
        return res
    }

    fun updatePeekSize(drawerPeekSizeParams: DrawerEvents.PeekSizeParams) {
        Logger.d("bottomSheetPeekSizeChanged $drawerPeekSizeParams")
        // peekSize fills both of the first two DrawerSizeParams arguments, and size goes third.
        orderFlowSearchOnMapDrawerNavigator.onDrawerPeeked(
            DrawerController.DrawerSizeParams(drawerPeekSizeParams.peekSize, drawerPeekSizeParams.peekSize, drawerPeekSizeParams.size)
        )
    }
}
