package com.veldevia.android.redesign.ui.fake.map

import unnamed.DriverItem as DriverInfo
import io.reactivex.rxjava3.functions.Function

object DriverListToCount : Function<List<DriverInfo>, Int> {
    /**
     * A null list throws NullPointerException at the !!.
     */
    override fun apply(t: List<DriverInfo>?): Int = countDrivers(t!!)
    
    private fun countDrivers(driverList: List<DriverInfo>): Int = driverList.size
}
