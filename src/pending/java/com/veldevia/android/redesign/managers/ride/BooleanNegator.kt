package com.veldevia.android.redesign.managers.ride

import unnamed.Function

/**
 * Turns "subscription blocked" into "should subscribe": false becomes true.
 */
object BooleanNegator : Function<Boolean, Boolean> {
    override fun apply(it: Boolean): Boolean {
        return !it
    }
}
