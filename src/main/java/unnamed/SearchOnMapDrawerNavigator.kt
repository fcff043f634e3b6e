package unnamed

/**
 * The search-on-map drawer's navigator: RideFlow.searchOnMapDrawer / searchOnMapDrawerNavigator()
 * hand out a DrawerFlowSource (whose log tag is "SearchOnMapDrawerNavigator") where the callers
 * declare this type, so it is that class under its other name.
 */
typealias SearchOnMapDrawerNavigator = DrawerFlowSource
