/*
 * Builds two views that host compose content from code, sets each as the content view of a plain
 * ComponentActivity, and settles before reading. The address view gets an AddressSearchingState
 * whose title must appear among the shown texts. The profile image view gets a resource image
 * state and an onClick lambda, and a click on the node labelled "profile image" is then counted.
 */
package com.veldevia.android.redesign.ui.customviews

import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.ComposeScreen
import com.veldevia.android.redesign.ui.composeables.AddressSearchingState
import com.veldevia.android.redesign.ui.profile.compose.ProfileImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Rules of the redesign's compose-backed views made from code: what they show and how they answer a tap. */
@RunWith(RobolectricTestRunner::class)
class ComposeViewRulesTest {

    @Test
    fun theAddressSearchingViewShowsItsStatesTitle() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val view = AddressSearchingView(activity)
        // The state is set before the view is attached, so the first composition already reads the
        // title.
        view.addressState = mutableStateOf(AddressSearchingState(title = mutableStateOf("Where to?")))
        activity.setContentView(view)
        ComposeScreen.settle()
        val shown = ComposeScreen.texts(activity)
        assertTrue(shown, shown.lines().contains("Where to?"))
    }

    @Test
    fun aTapOnTheProfileImageViewReachesItsClickListener() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val view = ProfileImageView(activity)
        var clicks = 0
        // A state must be set before the view composes, or there is nothing to click.
        view.setState(ProfileImage.ResourceImage())
        view.onClick = { clicks++ }
        activity.setContentView(view)
        ComposeScreen.settle()
        // The node is found by its label, and one click must reach onClick exactly once.
        ComposeScreen.click(activity, "profile image")
        assertEquals(1, clicks)
    }
}
