package unnamed

/**
 * The drawer navigators of one order flow (GettFlow.orderParams): the home-search drawer, the
 * search-on-map drawer (DrawerFlowSource), the confirmation drawer and the ride drawer. Each is
 * made once here, so every drawer model, view model and the activity coordinator that reach them
 * through GettFlow share the same streams.
 *
 * The ride drawer's navigator also keeps the ride's session data (ride state, available drivers,
 * destination ETA); GettFlow resets it through rideSession() when the ride data is cleared.
 */
class RideFlow {

    val searchDrawer: HomeSearchDrawerNavigator = HomeSearchDrawerNavigator()
    val searchOnMapDrawer: DrawerFlowSource = DrawerFlowSource()
    val confirmationDrawer: ConfirmationDrawerNavigator = ConfirmationDrawerNavigator()
    val rideDrawer: RideFlowDrawerNavigator = RideFlowDrawerNavigator()

    /** The home-search drawer's navigator. */
    fun navigator(): HomeSearchDrawerNavigator = searchDrawer

    fun searchOnMapDrawerNavigator(): DrawerFlowSource = searchOnMapDrawer

    /** The search-on-map drawer's navigator as the ride request drawer drives it (user near pickup). */
    val drawerManager: DrawerFlowSource
        get() = searchOnMapDrawer

    fun confirmationNavigator(): ConfirmationDrawerNavigator = confirmationDrawer

    /** The ride drawer's navigator as the ride screens read it (ride state, rating lock). */
    fun rideUi(): RideFlowDrawerNavigator = rideDrawer

    /** The ride's session data: ride state, drivers, destination ETA; reset() clears them. */
    fun rideSession(): RideFlowDrawerNavigator = rideDrawer
}
