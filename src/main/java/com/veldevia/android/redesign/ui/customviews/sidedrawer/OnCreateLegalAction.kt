/*
 * Tracks a legal click and emits DrawerStateLoaded with a Legal screen.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import kotlin.jvm.functions.Function0
import unnamed.AnalyticsTracker
import unnamed.UiNotifier

internal class OnCreateLegalAction(private val viewModel: SideDrawerViewModel, private val legalTitle: String, private val legalUrl: String) : Function0<Unit> {

    override fun invoke() {

        AnalyticsTracker.getInstance().trackLegalClicked()

        // Legal takes the title then the URL; both are String, so a swapped order would still
        // compile.
        viewModel.getActions().onNext(SideDrawerViewModel.DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Legal(legalTitle, legalUrl)))
    }
}
