/*
 * Passes a pair of loaded response data and user settings only when OrderData.matches reports that
 * the response's createdTime does not match those settings.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.OrderData
import kotlin.Pair
import unnamed.ResponseState
import io.reactivex.rxjava3.functions.Predicate

object DifferentOrderFilter : Predicate<Pair<ResponseState.Data, UserSettings>> {
    override fun test(t: Pair<ResponseState.Data, UserSettings>): Boolean =
        !OrderData.matches(t.first.createdTime, t.second)
}
