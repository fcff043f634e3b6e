/*
 * Collects favourites modes from a flow and forwards each one to the callback, wrapped in a
 * favourites screen destination; this matches FavouriteCollector.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import kotlinx.coroutines.flow.FlowCollector

class RecentFavouriteCollector(
        private val onDestination: (ScreenDestination) -> Unit,
    ) : FlowCollector<SearchAddressModes.Favourites> {
        override suspend fun emit(favourites: SearchAddressModes.Favourites) {
            onDestination.invoke(ScreenDestination.FavouritesScreen(favourites))
        }

    }
