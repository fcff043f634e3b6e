/*
 * Passes request and booking result pairs only when the result is a Failure, keeping the request
 * alongside for later steps.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import unnamed.BookingResult
import unnamed.ConfirmationRequest
import io.reactivex.rxjava3.functions.Predicate
object FailurePairFilter : Predicate<Pair<ConfirmationRequest, BookingResult>> {
    override fun test(it: Pair<ConfirmationRequest, BookingResult>) =
        it.second is BookingResult.Failure
}
