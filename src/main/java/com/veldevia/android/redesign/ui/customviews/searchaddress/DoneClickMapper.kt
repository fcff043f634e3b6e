package com.veldevia.android.redesign.ui.customviews.searchaddress

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair
import unnamed.CategoryMedia
import unnamed.FavouriteEvent
import unnamed.EntranceSheetData

object DoneClickMapper :
    Function<Pair<Pair<Pair<Pair<String, CategoryMedia>, GettStates>, EntranceSheetData>,FavouriteEvent>, FavouriteEntranceBottomSheetViewModel.DoneClickData> {

    /**
     * The nesting follows the combine order, inside out: the entrance string, media, flow state,
     * sheet data, and the outer second is the favourite event.
     */
    fun toDoneClickData(it: Pair<Pair<Pair<Pair<String, CategoryMedia>, GettStates>, EntranceSheetData>,FavouriteEvent>): FavouriteEntranceBottomSheetViewModel.DoneClickData {
        val favoriteGeocodeData = it.second

        val data = it.first.second
        val entranceText = it.first.first.first.first

        val media = it.first.first.first.second

        val state = it.first.first.second

        return FavouriteEntranceBottomSheetViewModel.DoneClickData(favoriteGeocodeData,data,entranceText,media,state)
    }

    override fun apply(o: Pair<Pair<Pair<Pair<String, CategoryMedia>, GettStates >, EntranceSheetData>,FavouriteEvent>): FavouriteEntranceBottomSheetViewModel.DoneClickData {
        return toDoneClickData(o)
    }

}
