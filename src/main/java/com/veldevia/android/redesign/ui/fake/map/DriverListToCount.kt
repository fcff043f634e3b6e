/*
 * Maps a list of DriverItem to its size, so an empty list yields 0, for use in RxJava map chains.
 */
package com.veldevia.android.redesign.ui.fake.map

import unnamed.DriverItem
import io.reactivex.rxjava3.functions.Function

object DriverListToCount : Function<List<DriverItem>, Int> {
    override fun apply(t: List<DriverItem>?): Int = countDrivers(t!!)
    
    private fun countDrivers(driverList: List<DriverItem>): Int = driverList.size
}
