/*
 * Unwraps a selected-car-class holder into its CarClass, as a stateless RxJava map function.
 */
package com.veldevia.android.redesign.ui.additionalFields

import com.veldevia.android.legacy.model.CarClass
import unnamed.SelectedCarClass as CarClassHolder
import io.reactivex.rxjava3.functions.Function

internal object CarClassExtractor : Function<CarClassHolder, CarClass> {
    override fun apply(it: CarClassHolder) = it.carClass
}
