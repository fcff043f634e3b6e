package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

/**
 * Whether a contact row of the classic route drawer opens animated (Expanded) or stays closed
 * (Collapsed); RouteDrawerViewModel.RouteAnimation carries one for each row.
 */
enum class PeekState {
    Expanded,
    Collapsed,
}
