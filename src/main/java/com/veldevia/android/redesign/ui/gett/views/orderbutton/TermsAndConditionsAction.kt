/*
 * Logs a terms-and-conditions event with the order source. The event carries the current terms,
 * joined through CommaSeparator, and the car division's id and external id.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.legacy.model.CarDivision
import unnamed.AnalyticsTracker
import unnamed.TermsAndConditionsProvider

class TermsAndConditionsAction(private val carDivision: CarDivision) : () -> Unit {
    override fun invoke() {
        AnalyticsTracker.getInstance().trackTermsAndConditions(
                "order",
                TermsAndConditionsProvider.getTerms()?.joinToString(transform = CommaSeparator),
                carDivision.id,
                carDivision.externalId
        )
    }
}
