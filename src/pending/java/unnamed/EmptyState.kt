/*
 * Implements Ej1 with a() returning null and an active flag as its only state.
 */
package unnamed

class EmptyState(active: Boolean) : Ej1 {
    override val isActive: Boolean = active
    override fun a(): O72? = null
    override fun toString(): String = "Empty{${if (isActive) "Active" else "New"}}"
}
