/*
 * An RxJava mapper that takes a click-params and user-settings pair and returns only the params.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.legacy.settings.UserSettings
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function as Mapper

internal object RequestExtractor :
    Mapper<Pair<ClassSelectorDrawerViewModel.DivisionClickedParams, UserSettings>, ClassSelectorDrawerViewModel.DivisionClickedParams> {

    /**
     * The settings are discarded unread. SettingsUpdater consumes the same pair type and does use
     * them.
     */
    private fun extractRequest(it: Pair<ClassSelectorDrawerViewModel.DivisionClickedParams, UserSettings>) =
        it.first


    override fun apply(t: Pair<ClassSelectorDrawerViewModel.DivisionClickedParams, UserSettings>) =
        extractRequest(t)
}
