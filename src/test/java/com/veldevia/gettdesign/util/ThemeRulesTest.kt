/*
 * Checks that getThemeStyle follows the context's isSystemInDarkMode: the light overlay by day,
 * the dark one under the night qualifier. Also checks that toHexString writes a colour as #
 * followed by eight uppercase hex digits, alpha first.
 */
package com.veldevia.gettdesign.util

import androidx.compose.ui.graphics.Color
import com.veldevia.gettdesign.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The design system's day/night choice (every screen's theme follows it) and how the demo screen prints a colour. */
@RunWith(RobolectricTestRunner::class)
class ThemeRulesTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun aDeviceInDayModeGetsTheLightOverlay() {
        assertFalse(context.isSystemInDarkMode())
        assertEquals(R.style.ThemeOverlay_GettTheme_Light, context.getThemeStyle())
    }

    @Test
    @Config(qualifiers = "night")
    fun aDeviceInNightModeGetsTheDarkOverlay() {
        assertTrue(context.isSystemInDarkMode())
        assertEquals(R.style.ThemeOverlay_GettTheme_Dark, context.getThemeStyle())
    }

    @Test
    fun aColourPrintsAllEightDigitsAlphaFirst() {
        assertEquals("#FFFF0000", Color(0xFFFF0000).toHexString())
        // Alpha 0x0A keeps its leading zero, so this output has eight digits rather than seven.
        assertEquals("#0A00FF00", Color(0x0A00FF00).toHexString())
    }
}
