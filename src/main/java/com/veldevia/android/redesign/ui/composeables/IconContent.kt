/*
 * An icon source, either a resource id or a text icon, matched exhaustively.
 */
package com.veldevia.android.redesign.ui.composeables

import unnamed.TextIconState

sealed class IconContent {
    data class IconRes(
        val res: Int,
    ) : IconContent() {
        /**
         * Prints as Icon(res=…) instead of the generated IconRes name.
         */
        override fun toString(): String = "Icon(res=$res)"
    }

    data class TextIcon(val textIconState: TextIconState) : IconContent()
}
