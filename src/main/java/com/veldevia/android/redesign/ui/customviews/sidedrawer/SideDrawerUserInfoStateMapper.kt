package com.veldevia.android.redesign.ui.customviews.sidedrawer

import io.reactivex.rxjava3.functions.Function as MapFunction

object SideDrawerUserInfoStateMapper :
    MapFunction<Triple<String?, String?, String?>, SideDrawerViewModel.ProfileLayoutParams> {

    /**
     * Copies first name, last name and phone into the profile params in that order, unchanged.
     */
    override fun apply(t: Triple<String?, String?, String?>): SideDrawerViewModel.ProfileLayoutParams =
        SideDrawerViewModel.ProfileLayoutParams(
            t.first,
            t.second,
            t.third
        )
}
