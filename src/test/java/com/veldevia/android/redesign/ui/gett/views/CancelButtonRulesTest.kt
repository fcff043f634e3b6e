/*
 * Checks that a navigation event posted on the cancel button's view model reaches its observer
 * once. It must not reach the observer that a recreated activity attaches, as after a rotation.
 */
package com.veldevia.android.redesign.ui.gett.views

import android.os.Bundle
import android.os.Looper
import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.GettFlow
import unnamed.UiNotifier
import unnamed.UserSessionManager

/** Rules of the ride screen's cancel button: when its question opens. */
@RunWith(RobolectricTestRunner::class)
class CancelButtonRulesTest {

    @Test
    fun aCancelTapOpensTheQuestionOnceAndNotAgainOnTheRecreatedScreen() {
        val model = RideFlowCancelButtonViewModel(
            KoinJavaComponent.get(GettFlow::class.java),
            KoinJavaComponent.get(UserSessionManager::class.java),
            KoinJavaComponent.get(UiNotifier::class.java)
        )
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        var opened = 0
        model.navigationLiveData.observe(screen.get()) { opened++ }

        // postValue hands the value to the main thread, so the observer runs only once the main
        // looper is idled on the next line.
        model.navigationLiveData.postValue(Bundle() to {})
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, opened)

        // a rotation: the new screen's button observes the model the screen kept
        screen.recreate()
        // screen.get() now returns the recreated activity, and its fresh observer must not receive
        // the earlier value.
        model.navigationLiveData.observe(screen.get()) { opened++ }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, opened)
    }
}
