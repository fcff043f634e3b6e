/*
 * Resolves a CarClassSubCategory by name from the request's car class; a null car class or
 * subcategory passes null to fromName.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.legacy.model.CarClassSubCategory
import com.veldevia.android.redesign.model.riderequest.RideRequest
import io.reactivex.rxjava3.functions.Function

object RequestSubCategoryMapper : Function<RideRequest, CarClassSubCategory> {
    override fun apply(request: RideRequest) = CarClassSubCategory.fromName(request.getCarClass()?.getSubCategory())
}
