/*
 * Pulls the SaveCardParams out of a UserUpdateResponse paired with a params-and-settings pair,
 * discarding both the response and the UserSettings.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
import unnamed.SaveCardParams
import unnamed.UserUpdateResponse

object ResultFromPairMapper : Function<Pair<UserUpdateResponse, Pair<SaveCardParams, UserSettings>>, SaveCardParams> {
    override fun apply(it: Pair<UserUpdateResponse, Pair<SaveCardParams, UserSettings>>): SaveCardParams = it.second.first
}
