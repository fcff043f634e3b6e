/*
 * Maps each GettStates value to whether isActive() is true, as an RxJava map function.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function
object GettStateMapper : Function<GettStates, Boolean> {
    override fun apply(it: GettStates) = it.isActive()
}
