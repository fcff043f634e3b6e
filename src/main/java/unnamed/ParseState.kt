/*
 * Tracks parser progress: the current tag name and value, and a stack of LocationFix objects.
 */
package unnamed

import java.util.ArrayDeque

class ParseState {
    var tagName: String? = null
    var tagValue: String? = null
    var stack: ArrayDeque<LocationFix> = ArrayDeque()

    fun hasStack(): Boolean {
        return !stack.isEmpty()
    }
}
