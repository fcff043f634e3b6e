/*
 * Supplies one shared analytics consumer for the theme-selection stream, which reports only the
 * theme from each pair.
 */
package com.veldevia.android.redesign.ui.settings

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.gettdesign.theme.ThemeType

import io.reactivex.rxjava3.functions.Consumer

import kotlin.Pair

import unnamed.AnalyticsEventTracker

/**
 * Reports the selected theme to analytics. The UserSettings half of the pair is ignored.
 */
class ThemeSelectionTracker : Consumer<Pair<ThemeType?, UserSettings>> {

    private fun trackTheme(data: Pair<ThemeType?, UserSettings>) {
        val selectedTheme = data.first

        // The theme is passed on exactly as received, including null.
        AnalyticsEventTracker.getInstance().trackAppearanceSelected(selectedTheme)
    }

    override fun accept(data: Pair<ThemeType?, UserSettings>) {
        trackTheme(data)
    }

    companion object {

        /**
         * The settings view model passes this single instance to doOnNext. The class holds no
         * fields, so reusing it carries no data between calls.
         */
        val instance = ThemeSelectionTracker()
    }

}
