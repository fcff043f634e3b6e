/*
 * Posts feedback navigation with the User passed at construction; a different user needs a new
 * action instance.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.model.User
import kotlin.jvm.functions.Function0
import unnamed.UiNotifier

/**
 * Action of the feedback item.
 */
internal class FeedbackItemAction(
    private val viewModel: FakeMainActivityViewModel,
    private val user: User
) : Function0<Unit> {
    override fun invoke() {
        viewModel.uiNotifier.post(UiNotifier.Navigation.Feedback(user))
    }
}
