/*
 * Drops the service bar item from each pair and passes on only its Boolean flag, as an RxJava
 * mapper.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.servicebar.ServiceBarItem2
import io.reactivex.rxjava3.functions.Function

object BooleanFirstMapper : Function<Pair<Boolean, ServiceBarItem2>, Boolean> {
    override fun apply(it: Pair<Boolean, ServiceBarItem2>): Boolean = it.first
}
