/*
 * Packs a String, Ride, SettingsAndMedia, CarClassSubCategory and CodeInfo into one HiFive, as an
 * RxJava Function5 for combining five streams.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.legacy.model.CarClassSubCategory
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.model.riderequest.CodeInfo
import com.veldevia.android.redesign.model.riderequest.RideRequest
import io.reactivex.rxjava3.functions.Function5

object HiFiveFactory : Function5<String, Ride, RideRequest.CarClass.SettingsAndMedia, CarClassSubCategory, CodeInfo, HiFive<String, Ride, RideRequest.CarClass.SettingsAndMedia, CarClassSubCategory, CodeInfo>> {
    /**
     * Argument order is kept: t1 fills the first HiFive slot and t5 the last.
     */
    override fun apply(t1: String, t2: Ride, t3: RideRequest.CarClass.SettingsAndMedia, t4: CarClassSubCategory, t5: CodeInfo) = HiFive(t1, t2, t3, t4, t5)
}
