/*
 * A list click comes in three variants that each carry a position, and clickedPosition reads that
 * position without the caller matching on the variant.
 */
package com.veldevia.android.redesign.ui.composeables

sealed class ListClick {
    val clickedPosition: Int
        get() = when (this) {
            is Clicked -> position
            is ClickedDisabled -> position
            is ClickedSelected -> position
        }

    data class Clicked (val position: Int) : ListClick()
    data class ClickedDisabled (val position: Int) : ListClick()
    data class ClickedSelected (val position: Int) : ListClick()
}
