package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import kotlinx.coroutines.flow.FlowCollector as sS0

class FavouriteCollector(
        private val onDestination: (ScreenDestination) -> Unit,
    ) : sS0<SearchAddressModes.Favourites>{
        /**
         * Every emitted favourites mode opens the favourites screen; nothing is filtered here.
         */
        override suspend fun emit(favourites: SearchAddressModes.Favourites) {
            onDestination.invoke(ScreenDestination.FavouritesScreen(favourites))
        }
    }
