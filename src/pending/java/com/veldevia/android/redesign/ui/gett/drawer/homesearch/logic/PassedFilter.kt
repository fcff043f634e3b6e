package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import unnamed.ThrowingPredicate

object PassedFilter : ThrowingPredicate<Boolean> {
    /**
     * Only true values get through, so false emissions stop here.
     */
    override fun test(it: Boolean) = it
}
