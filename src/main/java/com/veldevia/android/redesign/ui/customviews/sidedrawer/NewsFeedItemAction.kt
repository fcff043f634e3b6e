/*
 * A no-argument callback that, each time it runs, emits a DrawerStateLoaded action carrying the
 * NewsFeed screen through the model's getActions().
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerViewModel.DrawerAction.DrawerStateLoaded
import unnamed.UiNotifier

internal class NewsFeedItemAction(
    private val model: SideDrawerViewModel
) : () -> Unit {
    override fun invoke() {
        model.getActions().onNext(
            DrawerStateLoaded(
                UiNotifier.Screen.NewsFeed
            )
        )
    }
}
