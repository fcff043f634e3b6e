package unnamed

/** The pickup tooltip texts of RideRequestScreenMedia ("pickup_tooltip"); no caller reads a key of it. */
class PickupTooltipMedia
