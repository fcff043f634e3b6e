package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Predicate

/**
 * Predicate that passes only [GettStates] that have a confirmation in their history.
 */
object ActiveStateFilter : Predicate<GettStates> {
    /**
     * Passes only when hasConfirmationInHistory is true.
     */
    override fun test(it: GettStates): Boolean = it.hasConfirmationInHistory()
}
