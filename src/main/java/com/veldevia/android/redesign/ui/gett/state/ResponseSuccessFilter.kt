/*
 * Keeps only state and date pairs whose state is Loaded, dropping every other TransportState.
 */
package com.veldevia.android.redesign.ui.gett.state

import java.util.Date
import kotlin.Pair
import io.reactivex.rxjava3.functions.Predicate
import unnamed.TransportState

object ResponseSuccessFilter : Predicate<Pair<TransportState, Date>> {
    override fun test(t: Pair<TransportState, Date>): Boolean {
        return t.first is TransportState.Loaded
    }
}
