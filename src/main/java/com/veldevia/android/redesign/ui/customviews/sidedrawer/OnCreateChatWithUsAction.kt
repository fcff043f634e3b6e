/*
 * Emits DrawerStateLoaded with a Chat screen that receives the whole UserSettings object held
 * since construction, with no analytics call.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import kotlin.jvm.functions.Function0
import unnamed.UiNotifier

internal class OnCreateChatWithUsAction(private val viewModel: SideDrawerViewModel, private val userSettings: UserSettings) : Function0<Unit> {

    override fun invoke() {
       viewModel.getActions().onNext(SideDrawerViewModel.DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Chat(userSettings)))
    }
}
