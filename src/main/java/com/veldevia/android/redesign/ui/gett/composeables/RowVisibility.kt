/*
 * Lists three visibility states for a row.
 */
package com.veldevia.android.redesign.ui.gett.composeables

sealed class RowVisibility {
    data object Invisible : RowVisibility()
    data object Hide : RowVisibility()
    data object Show : RowVisibility()

    /**
     * Invisible and Hide both return false, so only Show counts as shown.
     */
    fun isShown() : Boolean = this is Show
}
