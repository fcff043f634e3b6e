/*
 * Sealed choice of how content is offset from the top: two variants carry an explicit Dp, while
 * RegularWithColumns carries none and resolves to 0.dp.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

sealed class ContentTopPadding {
    data class TopPaddingWithLazy(val topPadding: Dp) : ContentTopPadding()
    data class TopPaddingWithColumns(val topPadding: Dp) : ContentTopPadding()
    data object RegularWithColumns : ContentTopPadding()

    fun resolveTopPadding(): Dp {
        return when (this) {
            is TopPaddingWithLazy -> topPadding
            is TopPaddingWithColumns -> topPadding
            else -> 0.dp
        }
    }

    /**
     * The answer depends on the variant, not the value, so TopPaddingWithColumns(0.dp) still
     * returns true.
     */
    fun hasTopPadding(): Boolean {
        return this is TopPaddingWithLazy || this is TopPaddingWithColumns
    }

}
