package com.veldevia.android.redesign.ui.customviews.sidedrawer

import kotlin.jvm.functions.Function0
import unnamed.Navigation

internal class OnCreateBookerAdminAction(private val viewModel: SideDrawerViewModel) : Function0<Unit> {

    override fun invoke() {

        // Emits without any analytics tracking, unlike the coupon or legal actions.
        viewModel.subject.onNext(SideDrawerViewModel.MenuItemClickedParams.Screen(Navigation.Destination.BookerAdmin))
    }
}
