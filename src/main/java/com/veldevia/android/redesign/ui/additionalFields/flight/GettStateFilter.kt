/*
 * Lets a GettStates value through only when its own isConfirmationState check returns true.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.ThrowingPredicate

object GettStateFilter: ThrowingPredicate<GettStates> {
	private fun isGettReady(it: GettStates): Boolean {
		return it.isConfirmationState()
	}
	override fun test(it: GettStates): Boolean = isGettReady(it)
}
