/*
 * Declares a single action that takes no arguments, returns nothing, and is invoked through
 * execute.
 */
package unnamed

interface Callback {
    fun execute()
}
