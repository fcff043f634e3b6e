/*
 * Reduces each GettStates value to isHomeScreen(), the first of the two flags that gate the
 * promotion fetch.
 */
package com.veldevia.android.redesign.ui.gett.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function as Mapper

object GettStateFlagMapper : Mapper<GettStates, Boolean> {
    override fun apply(it: GettStates): Boolean {
        return it.isHomeScreen()
    }
}
