/*
 * Models a top-bar button as a sealed set of states, each carrying its click handler, and derives
 * from the current state which icon, badge text and visibility the button gets.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.gettdesign.R

sealed class MenuArrowButtonStates(val onClick: () -> Unit){
    data class Arrow(val click:() -> Unit = {}) : MenuArrowButtonStates(click)
    data class Disabled(val click:() -> Unit = {}) : MenuArrowButtonStates(click)
    data class Menu(val badgeCount: Int, val click:() -> Unit) : MenuArrowButtonStates(click)
    data class Hidden(val click:() -> Unit = {}) : MenuArrowButtonStates(click)

    fun getIconResId() =
        when (this) {
            is Arrow -> R.drawable.ic_operation_back
            is Disabled -> com.veldevia.android.R.drawable.empty
            is Menu -> R.drawable.ic_operation_menu
            is Hidden -> com.veldevia.android.R.drawable.empty
        }

    fun getBadgeText(): String? {
        val badgeText = if (this is Menu && badgeCount > 0) {
            // Counts above nine are capped, so 12 shows "9+" and 3 shows "3".
            if (badgeCount > 9) "9+" else badgeCount.toString()
        } else {
            null
        }

        return badgeText
    }

    fun isVisible() = this !is Hidden
}
