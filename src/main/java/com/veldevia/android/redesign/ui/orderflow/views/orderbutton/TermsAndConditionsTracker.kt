/*
 * Reports the order terms event with the source "order", the terms array joined by commas (null
 * when the array is null), and the car division's id and name.
 */
package com.veldevia.android.redesign.ui.orderflow.views.orderbutton

import com.veldevia.android.legacy.model.CarDivision

internal class TermsAndConditionsTracker(
    private val carDivision: CarDivision
) : () -> Unit {
    override fun invoke() {
        unnamed.Analytics.getInstance().trackOrderTerms(
            "order",
            unnamed.LegalTextResources.getTermsArray()?.joinToString(","),
            carDivision.id,
            carDivision.name
        )
    }
}
