package com.veldevia.android.redesign.ui.customviews.sidedrawer

import io.reactivex.rxjava3.functions.Function

/**
 * Wraps the user's name and email triple into the view model's ProfileLayoutParams.
 */
object UserInfoMapper : Function<Triple<String?, String?, String?>, SideDrawerViewModel.ProfileLayoutParams> {
    /**
     * Slot order is first name, last name, email; swapping slots upstream would mislabel the
     * profile fields.
     */
    override fun apply(triple: Triple<String?, String?, String?>): SideDrawerViewModel.ProfileLayoutParams {
        val firstName = triple.first
        val lastName = triple.second
        val email = triple.third

        return SideDrawerViewModel.ProfileLayoutParams(firstName, lastName, email)
    }
}
