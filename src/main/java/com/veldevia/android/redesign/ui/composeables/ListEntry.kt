/*
 * Describes the rows of a list: a checkable item with a title, a subtitle, and an optional image
 * and click handler, or a plain separator.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.annotation.IntegerRes

sealed class ListEntry {
    data class Item(
        val title: String,
        val subTitle: String,
        val isChecked: Boolean,
        @IntegerRes
        val imageRes: Int?,
        val onItemClick: (() -> Unit)?,
    ) : ListEntry()

    data object Separator : ListEntry() {
        override fun toString() = "Separator"
    }
}
