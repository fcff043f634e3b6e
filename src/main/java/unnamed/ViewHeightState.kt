package unnamed

/**
 * How much of the confirmation drawer is laid out when it shows (ConfirmationDrawerModel picks it,
 * ConfirmationDrawer lays out the views and computes the drawer height from it): every view
 * (Full), the views without the providers panel (Partial), or only the class selector, highlights,
 * pricing and error views (Minimal).
 */
sealed class ViewHeightState {
    data object Full : ViewHeightState()
    data object Partial : ViewHeightState()
    data object Minimal : ViewHeightState()
}
