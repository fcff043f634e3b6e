package com.veldevia.android.redesign.ui.gett.state

import unnamed.CategoryData
import unnamed.CategorySelection
import unnamed.Logger
import unnamed.TransportState

class CategoryUpdateMapper {
    companion object {
        /**
         * The selected option and the options are both read from the same loaded response, so they
         * always match the selection that is logged.
         */
        fun toCategoryUpdate(pair: Pair<CategorySelection, TransportState.Loaded>): CategoryData.CategoryItemData {
            Logger.info("SetSelectedCategory - CategoryUpdated - ${pair.first}")
            return CategoryData.CategoryItemData(
                pair.first,
                pair.first.getSelectedOption(pair.second.transportCategoriesResponse),
                pair.first.getOptions(pair.second.transportCategoriesResponse)
            )
        }
    }
}
