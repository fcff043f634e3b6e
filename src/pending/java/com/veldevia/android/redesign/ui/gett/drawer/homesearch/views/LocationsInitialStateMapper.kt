package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.composeables.LocationsParams
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * LocationsInitialStateMapper - Maps locations initial params to locations state.
 */
object LocationsInitialStateMapper : ThrowingFunction<SearchScreenDrawerViewModel.LocationsInitialParams, LocationsParams> {
    override fun apply(locationsInitialParams: SearchScreenDrawerViewModel.LocationsInitialParams): LocationsParams {
        // The input sets only locationsInitialParams. Focus, keyboard and error state always start
        // as destination, open and no error.
        return LocationsParams.factory.create(
            locationsInitialParams = locationsInitialParams,
            focus = SearchScreenFocus.Destination,
            isKeyboardOpened = true,
            hasError = false
        )
    }
}
