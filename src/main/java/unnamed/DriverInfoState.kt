package unnamed

/**
 * The driver details view model's name for the screen state: DriverDetailsScreen.kt's
 * DriverInfoActivity hands the view model's uiState() to DriverInfo as a DriverDetailsState, so
 * the two names are one state.
 */
typealias DriverInfoState = DriverDetailsState
