package unnamed

/**
 * The home-search drawer's navigator (RideFlow.navigator()): the home map logic reads from it
 * whether the home screen shows (isHomeScreen()), so it is HomeSearchDrawerNavigator under the
 * name the home map logic gives it.
 */
typealias DrawerNavigator = HomeSearchDrawerNavigator
