/*
 * Maps a media item to a favourites search mode inside RxJava pipelines. Only the texts come from
 * the media; the other fields are fixed or come from construction.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.model.streamdataholders.FavouriteFlowType
import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import com.veldevia.android.redesign.ui.search.model.SearchAddressTexts
import unnamed.MediaItem
import io.reactivex.rxjava3.functions.Function

class FavouriteMapper(
        private val focus: SearchScreenFocus,
    ) : Function<MediaItem, SearchAddressModes.Favourites> {
        /**
         * Address data is always empty, the flow type is always Other, and the focus is the one
         * given at construction.
         */
        override fun apply(media: MediaItem): SearchAddressModes.Favourites =
            SearchAddressModes.Favourites(
                GettAddressData.Empty,
                SearchAddressTexts.createFromCategoryMedia(media),
                focus,
                FavouriteFlowType.Other
            )
    }
