/*
 * Posts chat with us navigation when invoked, passing along the UserSettings instance given at
 * construction rather than one looked up at click time.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import kotlin.jvm.functions.Function0
import unnamed.UiNotifier

/**
 * Action of the chat with us item.
 */
internal class ChatWithUsItemAction(
    private val viewModel: FakeMainActivityViewModel,
    private val userSettings: UserSettings
) : Function0<Unit> {
    override fun invoke() {
        viewModel.uiNotifier.post(UiNotifier.Navigation.ChatWithUs(userSettings))
    }
}
