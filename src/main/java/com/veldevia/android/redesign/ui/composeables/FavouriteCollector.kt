/*
 * Turns each favourites mode emitted by a flow into navigation. It wraps the mode in a favourites
 * screen destination and passes it to the callback given at construction.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import kotlinx.coroutines.flow.FlowCollector

class FavouriteCollector(
        private val onDestination: (ScreenDestination) -> Unit,
    ) : FlowCollector<SearchAddressModes.Favourites>{
        override suspend fun emit(favourites: SearchAddressModes.Favourites) {
            onDestination.invoke(ScreenDestination.FavouritesScreen(favourites))
        }
    }
