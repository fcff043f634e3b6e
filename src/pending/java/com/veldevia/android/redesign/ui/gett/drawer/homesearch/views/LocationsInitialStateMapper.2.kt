package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.composeables.LocationsParams
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import io.reactivex.rxjava3.functions.Function as Function3

object LocationsInitialStateMapper : Function3<SearchScreenDrawerViewModel.DrawerState2, LocationsParams> {
    override fun apply(locationsInitialParams: SearchScreenDrawerViewModel.DrawerState2): LocationsParams {
        // The initial state always starts with pickup in focus; the two flags are fixed at true
        // and false.
        return LocationsParams.factory.create(locationsInitialParams, SearchScreenFocus.Pickup,
                true, false)
    }
}
