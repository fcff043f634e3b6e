package com.veldevia.android.redesign.ui.composeables

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.veldevia.android.ComposeScreen
import com.veldevia.gettdesign.theme.GettTheme
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Rules of the class promotion popup: a full-screen body marked with bullets. */
@RunWith(RobolectricTestRunner::class)
class PromotionalPopupRulesTest {

    @Test
    fun aFullScreenBodyMarkedWithBulletsShowsOneLinePerBullet() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { GettTheme { PromotionalPopupDialog(mockClassPromotionFullScreenState) } }
        ComposeScreen.settle()
        val shown = ComposeScreen.texts(activity)
        assertTrue(shown, shown.lines().contains("Choose a pickup time up to 30 days in advance."))
        assertTrue(shown, shown.lines().contains("Cancel at no charge up to 15 minutes before pickup."))
        assertFalse(shown, shown.contains("{*}"))
    }
}
