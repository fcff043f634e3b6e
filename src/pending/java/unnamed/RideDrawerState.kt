package unnamed

/**
 * Where the legacy ride drawer (legacy/activities/orderflow/drawer/RideDrawer) stands: initial (just
 * set up, hidden, waiting for the ride and its rows; the drawer names it DrawerSetupState), reset for
 * the ride now known, peeking, or expanded. The drawer view model keeps it in drawerState; the drawer
 * and the bottom-sheet callback set it.
 */
sealed class RideDrawerState

object DrawerResetState : RideDrawerState()

object InitDrawerState : RideDrawerState()

object PeekingDrawerState : RideDrawerState()

object ExpandedDrawerState : RideDrawerState()
