/*
 * Contract for starting a view within a given scope.
 */
package unnamed

interface ViewLauncher {
    fun start(scope: Scope)
}
