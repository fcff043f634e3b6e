/*
 * Passes an order state through test only when it is an OrderState.Data instance; every other
 * state is rejected.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import com.veldevia.android.redesign.model.OrderState
import unnamed.ThrowingPredicate

object ActiveStatusFilter: ThrowingPredicate<OrderState> {
	private fun isActive(it: OrderState): Boolean {
		return  it is OrderState.Data
	}

	override fun test(it: OrderState): Boolean = isActive(it)
}
