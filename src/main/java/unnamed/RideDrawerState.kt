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

// The oldest ride drawer (activities/orderflow) reports the sheet's geometry with its states: while
// it is dragged, while it slides (each step), and when it peeks (collapsed). The legacy orderflow
// view model treats a peeking sheet like PeekingDrawerState and keeps dragging/sliding apart from
// the drawer's state (RideDrawerViewModel.sheetMotion).

object DraggingSheetState : RideDrawerState()

data class SlidingSheetState(
    val top: Int,
    val height: Int,
    val paddingHeight: Int,
    val behaviorState: Int,
    val slideOffset: Float,
) : RideDrawerState()

data class PeekingSheetState(
    val top: Int,
    val height: Int,
    val paddingHeight: Int,
    val visibleHeight: Int,
) : RideDrawerState()

// The states the legacy ride screen (RideFlowActivity) reads from its drawer: idle (the map controls
// hidden), the ride's default peek, the drawer sliding over the waiting time (the map height in px,
// the titles' alpha and the dim of the background) and the fare sheet's map height. The drawer of
// this tree reports its own states above, so nothing sets these yet.

object DrawerIdle : RideDrawerState()

object RideStateIdle : RideDrawerState()

data class WaitingTimeState(val mapHeight: Int, val titlesAlpha: Float, val dimProgress: Float) : RideDrawerState()

data class FareState(val mapHeight: Int) : RideDrawerState()
