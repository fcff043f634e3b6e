package unnamed

/**
 * The route the aggregated answer selected: its encoded polyline, uuid and routing provider.
 * AggregatedResponse.buildRouteState fills it; the map code decodes encodedPolyline.
 */
class RouteBuilder {
    var polyline: String? = null
    var uuid: String? = null
    var provider: String? = null

    /**
     * The encoded polyline, or "" when none was set.
     */
    val encodedPolyline: String
        get() = polyline.orEmpty()
}
