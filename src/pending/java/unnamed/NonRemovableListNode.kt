/*
 * Lock-free list node subclass whose p override always returns false.
 */
package unnamed

import kotlinx.coroutines.internal.LockFreeLinkedListNode

internal open class NonRemovableListNode: LockFreeLinkedListNode() {
   override fun p(): Boolean = false
}
