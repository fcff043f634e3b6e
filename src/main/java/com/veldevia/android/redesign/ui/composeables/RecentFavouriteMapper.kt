/*
 * Maps a media item to a favourites search mode, as FavouriteMapper does, except that the flow
 * type comes from the result of the event given at construction.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import com.veldevia.android.redesign.ui.search.model.SearchAddressTexts
import unnamed.MediaItem
import io.reactivex.rxjava3.functions.Function

class RecentFavouriteMapper(
        private val focus: SearchScreenFocus,
        private val event: LocationsEvent,
    ) : Function<MediaItem, SearchAddressModes.Favourites> {
        /**
         * The event must be LocationsEvent.Favourite, or the cast throws ClassCastException on
         * every call; address data always stays empty.
         */
        override fun apply(media: MediaItem): SearchAddressModes.Favourites =
            SearchAddressModes.Favourites(
                GettAddressData.Empty,
                SearchAddressTexts.createFromCategoryMedia(media),
                focus,
                (event as LocationsEvent.Favourite).result.flowType,
            )
    }
