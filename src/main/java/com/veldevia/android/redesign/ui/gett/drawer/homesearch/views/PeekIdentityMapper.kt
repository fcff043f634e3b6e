package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import io.reactivex.rxjava3.functions.Function

/**
 * Function for peek mapping - pass through isPeek.
 */
object PeekIdentityMapper : Function<Boolean, Boolean> {
    /**
     * Identity mapping: the peek flag is forwarded unchanged, true stays true.
     */
    override fun apply(t1: Boolean) = t1
}
