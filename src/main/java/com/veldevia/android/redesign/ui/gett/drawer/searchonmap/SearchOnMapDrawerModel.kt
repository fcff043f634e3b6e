/*
 * Turns gettFlow's stream of GettStates into drawer state for a search-on-map sheet. onCreate
 * builds two shared pipelines, and each applies distinctUntilChanged before shareInScope so that
 * its branches only see values that changed. The first pairs each state with a SheetVisibility,
 * forwards any present search state to the navigator and writes a DrawerState2 into drawerState.
 * The second reduces each state to its ride-request flag and uses it to set draggability and the
 * notch params.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.base.BaseGettDrawerModel
import com.veldevia.android.redesign.ui.composeables.SheetVisibility
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.GettFlow
import unnamed.Logger
import unnamed.SearchOnMapSheetState
import unnamed.UserManagementRepository

class SearchOnMapDrawerModel(
    private val gettFlow: GettFlow,
    userManagementRepository: UserManagementRepository
) : BaseGettDrawerModel(
    gettFlow.orderParams.searchOnMapDrawer,
    userManagementRepository,
    gettFlow,
    "SearchOnMapDrawerModel"
) {

    /**
     * Starts as Hide, so nothing is shown before the first state arrives.
     */
    val drawerState = mutableStateOf<DrawerState2>(DrawerState2.Hide)
    private val searchOnMapDrawerNavigator = gettFlow.orderParams.searchOnMapDrawer

    override fun onCreate() {
        super.onCreate()
        Logger.log("onCreate")


        gettFlow.observeStates()
            .map(VisibilityPairMapper)
            .distinctUntilChanged()
            .shareInScope().apply {
                addDisposable(
                    filter(SearchStatePresentPredicate)
                        .map(SearchStateExtractor)
                        .subscribe { searchOnMapState: GettStates.SearchOnMapState ->
                            Logger.log("onSearchState - $searchOnMapState ")
                            // Only reached for non-null search states, because the predicate drops
                            // the null pairs that VisibilityPairMapper builds for other states.
                            searchOnMapDrawerNavigator.onSearchOnMapState(searchOnMapState)
                        }
                )

                addDisposable(map(DrawerDataMapper).subscribe {
                    Logger.log("showHideDrawer ${it}")
                    drawerState.value = it
                })
            }


        gettFlow.observeStates()
            .map(StateFlagMapper)
            .distinctUntilChanged()
            .shareInScope().apply {
                // The flag is true for a ride request, and DraggableMapper passes true on only
                // while FtuGate is off.
                addDisposable(map(DraggableMapper).subscribe { setDraggable(it) })

                addDisposable(map(NotchParamsMapper).subscribe {
                    drawerStateHolder.notchParams.value = it
                })
            }


    }

    sealed class DrawerState2 {
        data object Hide : DrawerState2()

        data class Show(val state: SearchOnMapSheetState, val isPeek: Boolean) :
            DrawerState2()

        companion object {
            /**
             * Example: ShowState with isPeek true and a non-null sheet state gives Show(state,
             * true), while any HideState gives Hide whatever the state.
             */
            fun stateFor(visibility: SheetVisibility, state: SearchOnMapSheetState?) =
                when (visibility) {
                    is SheetVisibility.HideState -> Hide
                    is SheetVisibility.ShowState -> state?.let { Show(it, visibility.isPeek) } ?: Hide
                }
        }
    }


}
