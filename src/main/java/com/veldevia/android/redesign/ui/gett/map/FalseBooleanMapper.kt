/*
 * Maps any upstream value to false and ignores its content.
 */
package com.veldevia.android.redesign.ui.gett.map

import io.reactivex.rxjava3.functions.Function

object FalseBooleanMapper : Function<Any, Boolean> {
    override fun apply(t: Any): Boolean = false
}
