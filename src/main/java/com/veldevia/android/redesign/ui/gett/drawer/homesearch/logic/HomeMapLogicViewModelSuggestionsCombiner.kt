/*
 * Flattens suggestions paired with a category item, then paired with the user location, into one
 * triple of suggestions, category item and location.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.model.SuggestedItemDetails
import unnamed.CategoryData
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object HomeMapLogicViewModelSuggestionsCombiner :
    ValueMapper<Pair<Pair<ArrayList<SuggestedItemDetails>, CategoryData.CategoryItemData>, UserLocation>,
            Triple<ArrayList<SuggestedItemDetails>, CategoryData.CategoryItemData, UserLocation>>{

    override fun apply(it: Pair<Pair<ArrayList<SuggestedItemDetails>, CategoryData.CategoryItemData>, UserLocation>):
            Triple<ArrayList<SuggestedItemDetails>,CategoryData.CategoryItemData,UserLocation> {

        // Despite their names, first holds the suggestions list and second holds the user
        // location, not outer-pair positions.
        val first = it.first.first
        val categoryData = it.first.second
        val second = it.second

        // The list is passed by reference, so the triple shares it with the source pair.
        return Triple(first,categoryData,second)
    }

}
