package com.veldevia.android.redesign.ui.customviews.sidedrawer

import io.reactivex.rxjava3.functions.Function as MapFunction
import unnamed.SideDrawerState

object SideDrawerUserInfoStateMapper :
    MapFunction<Triple<String?, String?, String?>, SideDrawerState.UserInfo> {

    /**
     * Copies first name, last name and phone into UserInfo in that order, unchanged.
     */
    override fun apply(t: Triple<String?, String?, String?>): SideDrawerState.UserInfo =
        SideDrawerState.UserInfo(
            t.first,
            t.second,
            t.third
        )
}
