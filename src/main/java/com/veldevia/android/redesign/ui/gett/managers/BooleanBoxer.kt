/*
 * Returns its Boolean input unchanged, as an Rx mapping step.
 */
package com.veldevia.android.redesign.ui.gett.managers

import io.reactivex.rxjava3.functions.Function
object BooleanBoxer: Function<Boolean, Boolean> {
    override fun apply(t: Boolean): Boolean = t
}
