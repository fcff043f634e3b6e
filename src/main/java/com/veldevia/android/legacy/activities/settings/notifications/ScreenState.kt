package com.veldevia.android.legacy.activities.settings.notifications

import com.veldevia.android.redesign.ui.composeables.UiStateManager
import unnamed.ScreenItem

/**
 * The legacy notifications screen's state: Loading until its rows are built, then Loaded with
 * them; the app bar comes from [UiStateManager].
 */
internal sealed class ScreenState : UiStateManager() {
    object Loading : ScreenState()

    class Loaded(val items: List<ScreenItem>) : ScreenState()
}
