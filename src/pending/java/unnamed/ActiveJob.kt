/*
 * Contract for a job exposing its optional parent handle and active flag.
 */
package unnamed

interface ActiveJob {
    fun parent(): ChildHandle?
    val isActive: Boolean
}
