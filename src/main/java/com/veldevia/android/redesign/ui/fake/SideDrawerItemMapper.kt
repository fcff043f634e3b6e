package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerViewModel
import io.reactivex.rxjava3.functions.Function

object SideDrawerItemMapper :
    Function<Triple<String, String, String>,
            SideDrawerViewModel.ProfileLayoutParams> {

    /**
     * Passes the three strings to the profile params by position, so their order must match its parameters.
     */
    override fun apply(input: Triple<String, String, String>) =
        SideDrawerViewModel.ProfileLayoutParams(input.first,
            input.second,
            input.third)
}
