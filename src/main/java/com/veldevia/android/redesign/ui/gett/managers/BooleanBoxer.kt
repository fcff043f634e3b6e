package com.veldevia.android.redesign.ui.gett.managers

import io.reactivex.rxjava3.functions.Function as ub1
/**
 * Identity mapping that returns its input unchanged.
 */
object BooleanBoxer: ub1<Boolean, Boolean> {
    override fun apply(t: Boolean): Boolean = t
}
