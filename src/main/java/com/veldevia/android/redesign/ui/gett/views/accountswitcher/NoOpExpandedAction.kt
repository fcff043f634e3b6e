package com.veldevia.android.redesign.ui.gett.views.accountswitcher

/**
 * No-op action passed to the expanded account switcher.
 */
internal object NoOpExpandedAction : () -> Unit {
    /**
     * It holds no state, so one shared instance serves every expanded switcher.
     */
    override fun invoke() = Unit
}
