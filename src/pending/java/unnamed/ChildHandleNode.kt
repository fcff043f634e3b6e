/*
 * Base for handle nodes kept in a job's lock-free list. job must be assigned before dispose or
 * toString is called, because both read that lateinit field, and subclasses supply invoke and
 * onCancelling.
 */
package unnamed

import kotlinx.coroutines.JobSupport
import kotlinx.coroutines.classSimpleName
import kotlinx.coroutines.hexAddress
import kotlinx.coroutines.internal.LockFreeLinkedListNode

/**
 * Node of a job's list; disposing it removes it from the [job].
 */
abstract class ChildHandleNode : LockFreeLinkedListNode(), DisposableHandle, IncompleteState {
    lateinit var job: JobSupport

    override val list: JobNodeList?
        get() = null

    override fun dispose() =
        job.removeNode(this)

    override val isActive: Boolean
        get() = true

    abstract val onCancelling: Boolean

    abstract fun invoke(cause: Throwable?)

    override fun toString(): String {
        return "$classSimpleName@$hexAddress[job@${job.hexAddress}]"
    }
}
