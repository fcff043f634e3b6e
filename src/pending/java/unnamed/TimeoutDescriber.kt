/*
 * Describable contract that also turns a timeout given as a Long into text.
 */
package unnamed

interface TimeoutDescriber : Describable {
    fun describeTimeout(timeout: Long): String
}
