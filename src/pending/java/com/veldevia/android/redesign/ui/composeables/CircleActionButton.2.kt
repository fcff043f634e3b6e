package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText

/**
 * Each variant passes its own click to the base onClick, and every variant defaults it to a no-op.
 */
sealed class CircleActionButton(val onClick: () -> Unit) {
    data class Hidden(val click: () -> Unit = {}) : CircleActionButton(click)
    data class Arrow(val click: () -> Unit = {}) : CircleActionButton(click)
    data class Menu(val badgeCount: Int, val click: () -> Unit = {}) : CircleActionButton(click)
    data class Close(val click: () -> Unit = {}) : CircleActionButton(click)
    data class Disabled(val click: () -> Unit = {}): CircleActionButton(click)

    /**
     * Disabled still counts as visible. Only Hidden is not.
     */
    fun isVisible() = this !is Hidden


    /**
     * Hidden and Disabled get an empty description.
     */
    val contentDescription
        get() = when (this) {
            is Arrow -> "Arrow Button"
            is Menu -> "Menu Button"
            is Close -> "Close Button"
            else -> ""
        }

    val badgeText: String?
        get() = when {
            this is Menu && badgeCount > 0 -> {
                // Counts above 9 collapse to "9+", e.g. 12 shows "9+" and 5 shows "5". Zero or a
                // negative count shows no badge.
                if (badgeCount > 9) {
                    "9+"
                } else {
                    badgeCount.toString()
                }
            }
            else -> null
        }

    val iconRes: Int
        get() = when (this) {
            is Arrow -> com.veldevia.gettdesign.R.drawable.ic_operation_back
            is Menu -> com.veldevia.gettdesign.R.drawable.ic_operation_menu
            is Close -> com.veldevia.gettdesign.R.drawable.ic_operation_invalid
            is Disabled -> R.drawable.empty
            is Hidden -> R.drawable.empty
        }

    val label: NativeText
        get() = when (this) {
            is Arrow -> NativeText.Resource(R.string.Back)
            is Menu -> NativeText.Resource(R.string.open_menu)
            is Close -> NativeText.Resource(R.string.Close)
            is Disabled -> NativeText.empty()
            is Hidden -> NativeText.empty()
        }
}
