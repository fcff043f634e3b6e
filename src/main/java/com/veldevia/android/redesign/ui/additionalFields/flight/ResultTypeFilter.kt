/*
 * Passes a ResponseState only when it is a ResponseState.Error; every other response state is
 * filtered out.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import unnamed.ResponseState
import unnamed.ThrowingPredicate

object ResultTypeFilter: ThrowingPredicate<ResponseState> {
	private fun isResult(it: ResponseState): Boolean {
		return it is ResponseState.Error
	}
	override fun test(it: ResponseState): Boolean = isResult(it)
}
