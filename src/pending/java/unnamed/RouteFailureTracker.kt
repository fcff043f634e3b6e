/*
 * Records failed routes in a set guarded by the instance lock, so several threads can add, remove
 * and query; duplicates collapse.
 */
package unnamed

class RouteFailureTracker {
    private val routes = mutableSetOf<Route>()

    @Synchronized
    fun addFailedRoute(failedRoute: Route) {
        routes.add(failedRoute)
    }

    @Synchronized
    fun removeRoute(route: Route) {
        routes.remove(route)
    }

    @Synchronized
    fun containsRoute(route: Route): Boolean {
        return routes.contains(route)
    }
}
