package com.veldevia.android.redesign.ui.gett.drawer.searchonmap

import com.veldevia.android.redesign.ui.composeables.SheetVisibility
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function
import unnamed.SearchOnMapSheetState

internal object DrawerDataMapper : Function<Pair<SheetVisibility, GettStates.SearchOnMapState?>, SearchOnMapDrawerModel.DrawerState2> {
    /**
     * A null search state gives no sheet state, so stateFor returns
     * Hide even for ShowState.
     */
    override fun apply(it: Pair<SheetVisibility, GettStates.SearchOnMapState?>) = it.let { (visibility, state) ->
        SearchOnMapDrawerModel.DrawerState2.stateFor(visibility, state?.searchOnMapSubStates?.let {
            SearchOnMapSheetState.from(it)
        })
    }
}
