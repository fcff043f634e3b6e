/*
 * Returns the inverse of its Boolean input, so true becomes false.
 */
package com.veldevia.android.redesign.managers.ride

import io.reactivex.rxjava3.functions.Function
object BooleanNegator : Function<Boolean, Boolean> {
    override fun apply(it: Boolean): Boolean {
        return !it
    }
}
