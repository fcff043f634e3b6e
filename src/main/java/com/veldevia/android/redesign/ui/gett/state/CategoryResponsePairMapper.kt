/*
 * Pairs a category selection with its transport state narrowed to Loaded; the cast throws
 * ClassCastException for any other state.
 */
package com.veldevia.android.redesign.ui.gett.state

import unnamed.CategorySelection
import unnamed.TransportState

class CategoryResponsePairMapper {
    companion object {
        fun toSuccessResponsePair(it: Pair<CategorySelection, TransportState>): Pair<CategorySelection, TransportState.Loaded> {
            return it.first to it.second as TransportState.Loaded
        }
    }
}
