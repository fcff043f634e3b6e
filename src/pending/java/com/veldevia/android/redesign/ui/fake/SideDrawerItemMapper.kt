package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerViewModel
import io.reactivex.rxjava3.functions.Function

object SideDrawerItemMapper :
    Function<Triple<String, String, String>,
            SideDrawerViewModel.UserInfo> {

    /**
     * Passes the three strings to UserInfo by position, so their order must match its parameters.
     */
    override fun apply(input: Triple<String, String, String>) =
        SideDrawerViewModel.UserInfo(input.first,
            input.second,
            input.third)
}
