/*
 * Hosts the confirmation error drawer view on a built activity, with its view model supplied
 * through a Koin module. The test then drives the view model's texts and visibility by hand. A tap
 * on the retry button puts it into loading. Hiding and showing the error again, as a failed retry
 * does, must end that loading so the next tap is taken.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation

import com.veldevia.android.R
import com.veldevia.android.legacy.activities.settings.internal.mockSearchAddress.MockSearchAddressActivity
import com.veldevia.android.redesign.ui.customviews.RetryButton
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.ConfirmationDrawerNavigator
import unnamed.GettFlow
import unnamed.OrderFlowDataState
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState

/** Rules of the order flow's confirmation error drawer: its retry button as the error comes and goes. */
@RunWith(RobolectricTestRunner::class)
class ConfirmationErrorsRulesTest {

    @Test
    fun aRetryAfterAFailedRetryIsTakenAgain() {
        val activity = Robolectric.buildActivity(MockSearchAddressActivity::class.java).setup().get()
        // The module is loaded before the view is built, so Koin can supply the view model the
        // view asks for. All of its parts share one GettFlow, and each bare get() is resolved by
        // its parameter type.
        loadKoinModules(module {
            viewModel {
                val gettFlow = get<GettFlow>()
                ConfirmationErrorsDrawerViewModel(
                    OrderFlowNavigator(),
                    OrderFlowUserState(gettFlow),
                    OrderFlowDataState(gettFlow, get()),
                    OrderDataInteractor(gettFlow, get(), get(), get(), gettFlow.orderStateStore),
                    OrderFlowInteractor(gettFlow, OrderFlowNavigator(), get(), get()),
                    ConfirmationDrawerNavigator(),
                    get()
                )
            }
        })
        val view = ConfirmationErrorsDrawerView(activity)
        view.onAttachedToDrawer()
        // A button text with isError set to true is the error state whose retry button the test
        // taps.
        view.viewModel.texts.value = ConfirmationErrorsDrawerViewModel.ViewUI(btn = "Try again", isError = true)
        view.viewModel.viewVisibility.value = true
        val retry = view.requireViewById<RetryButton>(R.id.layout_retry)

        retry.performClick()
        assertTrue(retry.isLoading())
        // the retry runs, fails, and the same error shows again
        view.viewModel.viewVisibility.value = false
        view.viewModel.viewVisibility.value = true

        assertFalse(retry.isLoading())
    }
}
