/*
 * Function object that returns each index unchanged, so 3 gives 3.
 */
package com.veldevia.android.redesign.ui.gett.views.accountswitcher

object IndexIdentity : (Int) -> Int {
    override fun invoke(index: Int): Int = index
}
