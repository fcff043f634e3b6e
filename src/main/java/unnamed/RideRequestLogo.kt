package unnamed

/** The ride request screen's header image: a remote address, or null for the bundled logo. */
data class RideRequestLogo(val source: String?)
